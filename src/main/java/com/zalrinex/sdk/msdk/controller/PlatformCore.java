/*
 * Serves as the base that a concrete channel subclass extends. Every m-prefixed hook from
 * MsdkInterfaceExpand has an empty default, so a subclass overrides only the steps its channel
 * needs. doInit first passes this instance to the inherited setPlatform and only then runs the
 * inherited init. The getters and setters give subclasses named access to state inherited from
 * MsdkController, such as the context, callback, role info and config bean.
 */
package com.zalrinex.sdk.msdk.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zalrinex.sdk.m.MyMsdkCallback;
import com.zalrinex.sdk.m.interfaces.MsdkInterfaceExpand;
import com.zalrinex.sdk.m.model.bean.MsdkBean;
import com.zalrinex.sdk.sample.app.SdkImpl;

import java.util.HashMap;

public abstract class PlatformCore extends MsdkController implements MsdkInterfaceExpand {

    @Override
    public void doInit(Context context, String gameKey, MyMsdkCallback myMsdkCallback) {
        // Must stay before super.doInit, so the base init runs with this instance already passed
        // to setPlatform; swapping the lines would run the init first.
        setPlatform(this, context);
        super.doInit(context, gameKey, myMsdkCallback);
    }

    /**
     * Returns the inherited sdkCore field as it is; its type is SdkImpl, not this class.
     */
    public SdkImpl getPlatformSingle() {
        return sdkCore;
    }

    public Context getPlatformContext() {
        return context;
    }

    public void setPlatformContext(Context context) {
        this.context = context;
    }

    public HashMap<String, String> getRoleInfos() {
        return roleInfos;
    }

    public void setRoleInfos(HashMap<String, String> roleInfos) {
        this.roleInfos = roleInfos;
    }

    public MyMsdkCallback getPlatformCallBack() {
        return callback;
    }

    /**
     * Overwrites the inherited callback field that getPlatformCallBack returns; nothing here
     * checks for null.
     */
    public void setPlatformCallBack(MyMsdkCallback callback) {

        this.callback = callback;
    }
    /**
     * Despite the pay-data name, this pair reads and writes the inherited channel field.
     */
    public String getPlatformPayData() {
        return channel;
    }

    public void setPlatformPayData(String channel) {

        this.channel = channel;
    }


    /**
     * This pair maps to the inherited moneySelectEnabled flag.
     */
    public boolean isNeedInputMoney() {
        return moneySelectEnabled;
    }

    public void setNeedInputMoney(boolean moneySelectEnabled) {
        this.moneySelectEnabled = moneySelectEnabled;
    }

    public MsdkBean getPlatformConfig() {
        return msdkBean;
    }

    public void setPlatformConfig(MsdkBean msdkBean) {

        this.msdkBean = msdkBean;
    }
    /**
     * The empty default hooks start here; a subclass overrides the ones it needs, and any it
     * leaves alone do nothing when invoked.
     */
    @Override
    public void mInit(Context context) {

    }

    @Override
    public void mUserLogin(Context context) {

    }

    @Override
    public void mUserLogout(Context context) {

    }

    @Override
    public void mUserSwitch(Context context) {

    }

    @Override
    public void mUserPay(Context context, HashMap<String, String> orderInfo) {

    }

    @Override
    public void mExitGame(Context context) {

    }

    @Override
    public void mRoleCreate(HashMap<String, String> roleInfos) {

    }

    @Override
    public void mRoleEnterGame(HashMap<String, String> roleInfos) {


    }

    @Override
    public void mRoleUpgrade(HashMap<String, String> roleInfos) {


    }

    @Override
    public void mRoleUpdate(HashMap<String, String> roleInfos) {


    }

    /**
     * 打开用户实名认证功能
     *
     * @param context 上下文对象
     * @param isOpen  是否开启实名认证功能 true:开启实名认证功能，false：关闭实名认证功能
     */
    @Override
    public void mOpenUserNameAuth(Context context, boolean isOpen) {

    }

    /**
     * The lifecycle hooks are no-ops too, so a subclass with no activity handling needs no
     * overrides for them.
     */
    @Override
    public void mOnPause() {

    }

    @Override
    public void mOnStart() {

    }

    @Override
    public void mOnResume() {

    }

    @Override
    public void mOnStop() {

    }

    @Override
    public void mOnDestroy() {

    }

    @Override
    public void mOnRestart() {

    }

    @Override
    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void mOnNewIntent(Intent intent) {

    }

    @Override
    public void mOnConfigurationChanged(Configuration newConfig) {

    }

}
