/*
 * Connects the MayaMsdk singleton to the Platform base class. Each lifecycle override runs the
 * base method and then forwards the same event to the SDK. Login, pay, account-switch and exit
 * requests first store the caller's listener in a field and then call the SDK. The one callback
 * registered in initPlatform later reports each result to whichever listener is stored at that
 * moment. Login and switch successes are not final results: the SDK token goes to verify37Token.
 * That method sends a server check that carries the pid and gid, which are only captured in
 * onInitSuccess.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalrinex.sdk.m.MayaMsdk;
import com.zalrinex.sdk.m.MyMsdkCallback;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

public class Maya extends Platform{

	/**
	 * Listener for the current login or active account switch. loginPlatform and changeAccount set
	 * it, and the login and switch callbacks read it.
	 */
	private SQResultListener mLoginListener;
	/**
	 * True from changeAccount until the next switch callback. It sends that result to
	 * mLoginListener, while switches that arrive without changeAccount go to the inherited
	 * switchAccountListener.
	 */
	private boolean isChangeAccount = false;
	/**
	 * Null until onInitSuccess fills it from the SDK. It is sent with every token verification.
	 */
	private String mMyPid;
	private String mMyGid;
	/**
	 * Replaced on each payPlatform call, so the pay callbacks report to the most recently stored
	 * listener.
	 */
	private SQResultListener mPayListener;
	/**
	 * Set by logout and read by the exit callbacks, which skip reporting while it is null.
	 */
	private SQResultListener mExitSdkListener;

	/**
	 * Selector values for submitRoleInfo(int, HashMap), choosing which SDK role call receives the
	 * map.
	 */
	private static final int TYPE_CREATE_ROLE = 0;
	private static final int TYPE_SUBMIT_ROLE = 1;
	private static final int TYPE_UPGRADE_ROLE = 2;
	
	public Maya(Context context, InitBean init, SQResultListener initListener) {
		super(context, init, initListener);
	}

	private void sendLog(String msg) {
		BelvaZoCore.sendLog("玛雅游戏-> " + msg);
	}


	/**
	 * Copies the caller's camelCase keys into the SDK's snake_case field names, so
	 * {"roleId":"1001"} becomes role_id "1001". A key absent from roleInfo becomes a null value
	 * because HashMap.get returns null. Fields with no source get fixed placeholders ("无", or "0"
	 * for fight value). A submitType outside the three constants builds the map but calls nothing.
	 */
	private void submitRoleInfo(int submitType,HashMap<String, String> roleInfo)throws Exception{

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("server_id", roleInfo.get("serverId"));// 区服id
		map.put("server_name", roleInfo.get("serverName"));// 区服名称
		map.put("role_id", roleInfo.get("roleId"));// 角色id
		map.put("role_level", roleInfo.get("roleLevel"));// 角色等级
		map.put("role_name", roleInfo.get("roleName"));// 角色名

		map.put("role_oldname", "无");// 角色改名前的名字
		map.put("role_createtime", roleInfo.get("roleCTime"));// 角色创建时间
		map.put("role_gender", "无");// 角色性别
		map.put("role_vip", roleInfo.get("vipLevel"));// 角色vip级别
		map.put("role_balance", roleInfo.get("balance"));// 游戏币余额
		map.put("role_fightvalue", "0");// 角色战力
		map.put("role_profession", "无");// 角色职业
		map.put("role_partyname", roleInfo.get("partyName"));// 角色所属帮派
		map.put("role_extra", "无");// 角色的额外说明

		switch (submitType){
			case TYPE_CREATE_ROLE:
				MayaMsdk.getInstance().roleCreate(map);
				break;
			case TYPE_SUBMIT_ROLE:
				MayaMsdk.getInstance().roleEnterGame(map);
				break;
			case TYPE_UPGRADE_ROLE:
				MayaMsdk.getInstance().roleLevelUp(map);
				break;
		}
	}
	
	/**
	 * Clears the inherited upingData25g flag and builds a pid/gid map. On the UI thread it sends
	 * the map as JSON plus the token through requestManager. A network error reports 203 to the
	 * given listener, and success hands the server result to loginSuccessCallBack. The listener is
	 * a parameter so switches not started here can report to switchAccountListener instead.
	 */
	private void verify37Token(final String token,final SQResultListener listener){
		upingData25g=false;
		final HashMap<String, String> map = new HashMap<String, String>();
        map.put("pid", mMyPid);// pid
        map.put("gid", mMyGid);// gid
        ((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 requestManager.verifyTokenRequst(mapToJson(map), token, new MRequestCallBack() {

						@Override
						public void onRequestError(String error) {
							listener.onFailture(203, "网络错误");
						}

						@Override
						public void onRequestSuccess(String result) {
							loginSuccessCallBack(result,listener);

						}
					}, true);
			}
		});
    }
	
	/*
	 * 切换账号
	 */
	@Override
	public void changeAccount(Context context,final SQResultListener loginListener) {
		super.changeAccount(context, loginListener);
		// The flag and listener are set before userSwitch because the switch callbacks read both
		// to route the result back to this caller.
		isChangeAccount = true;
		this.mLoginListener = loginListener;
		MayaMsdk.getInstance().userSwitch(context);
	}

	@Override
	public void creatRoleInfo(final HashMap<String, String> roleInfo) {
		super.creatRoleInfo(roleInfo);
		// Any exception from building or submitting the role data is only printed; the caller is
		// not told.
		try {
			submitRoleInfo(TYPE_CREATE_ROLE,roleInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * SDK回调监听器
	 */
	@Override
	protected void initPlatform() {
		sendLog("key="+init.getAppkey());
		// Every SDK result arrives through this single callback object, and each method reads the
		// listener field stored by the matching request.
		MayaMsdk.getInstance().doInit(context, init.getAppkey(), new MyMsdkCallback() {

			@Override
			public void onExitGameFail() {
				sendLog("退出失败");
				if(mExitSdkListener!=null){
					mExitSdkListener.onFailture(203, "退出游戏失败");
				}
			}

			@Override
			public void onExitGameSuccess() {
				sendLog("退出成功");
				if(mExitSdkListener!=null){
					mExitSdkListener.onSuccess(new Bundle());
					// The process is terminated right after onSuccess returns, and only when an
					// exit listener was stored.
					System.exit(0);
				}
			}

			@Override
			public void onInitFail(String info) {
				if(initListener!=null){
					initListener.onFailture(203, info);
				}else{
					sendLog("cp未设置初始化回调！");	
				}
				// Both init outcomes end by calling onResume, which runs the base resume and
				// forwards it to the SDK.
				onResume();
			}

			@Override
			public void onInitSuccess() {
				// These are the pid and gid that verify37Token later sends with each token check.
				mMyPid = MayaMsdk.getInstance().getPid(context);
				mMyGid = MayaMsdk.getInstance().getGid(context);
				if(initListener!=null){
					initListener.onSuccess(new Bundle());
				}else{
					sendLog("cp未设置初始化回调！");	
				}
				onResume();
			}

			@Override
			public void onLoginFail(String info) {
				sendLog("登录失败："+info);
				upingData25g = false;
				mLoginListener.onFailture(203, "登录失败");
			}

			@Override
			public void onLoginSuccess(Bundle bundle) {
				sendLog("登录成功："+bundle.toString());
				// SDK login success is not reported directly: the token is verified first, and the
				// listener gets its result from that request.
				verify37Token(bundle.getString("token"),mLoginListener);

			}

			@Override
			public void onLogoutFail(String info) {
				sendLog("注销账号失败");
			}


			@Override
			public void onLogoutSuccess() {
				sendLog("收到注销账号回调");
				// Logout success goes only to the inherited back2GameListener, and logout failure
				// is only logged.
				if (back2GameListener != null) {
					sendLog("回调游戏，然后游戏回到游戏登录界面，然后再调起登录");
					back2GameListener.onSuccess(new Bundle());
				}
			}

			@Override
			public void onPayFail(String info) {
				upingData25g=false;
				sendLog("支付回调失败");
				mPayListener.onFailture(203, info);
			}

			@Override
			public void onPaySuccess(Bundle bundle) {
				// The SDK's result bundle is not passed on; the caller receives an empty Bundle.
				upingData25g=false;
				sendLog("支付回调成功");
				mPayListener.onSuccess(new Bundle());
			}

			/**
			 * 切换账号错误回调,
			 * 
			 * @Title: onUserSwitchFail
			 * @param info			错误回调信息
			 */
			@Override
			public void onUserSwitchFail(String info) {
				upingData25g = false;
				sendLog("切换账号失败："+info);
				if (isChangeAccount) {
					// The flag is reset at once so a later switch without changeAccount takes the
					// other branch.
					isChangeAccount = false;
					sendLog("主动切换账号失败");
					mLoginListener.onFailture(203, "登录失败");
				} else {
					sendLog("悬浮球切换账号失败");
				}

			}

			/**
			 * 切换账号回调（游戏内手动调用切换，或悬浮窗调用返回结果）
			 * 
			 * @Title: onUserSwitchSuccess
			 * @param bundle			角色账号信息
			 */
			@Override
			public void onUserSwitchSuccess(Bundle bundle) {
				upingData25g = false;
				if (isChangeAccount) {
					isChangeAccount = false;
					sendLog("主动切换账号，且登录成功！");
					verify37Token(bundle.getString("token"),mLoginListener);
				} else {
					sendLog("来自悬浮球切换账号，且登录成功！");
					// Without a switchAccountListener the new token is never verified; only an
					// error log is written.
					if(switchAccountListener!=null){
						verify37Token(bundle.getString("token"),switchAccountListener);
					}else{
						Log.e("sqsdk_m", "游戏中未设置悬浮球切换账号回调~");
					}
				}
				sendLog("切换账号成功："+bundle.toString());
			}

		});
	}

	@Override
	protected void loginPlatform(SQResultListener loginListener) {
		// The listener is stored before userLogin because the login callbacks read this field.
		mLoginListener = loginListener;
		MayaMsdk.getInstance().userLogin(context);
	}

	@Override
	public void logout(Context context,final SQResultListener exitListener){
		super.logout(context,exitListener);
		mExitSdkListener = exitListener;
		MayaMsdk.getInstance().doExitGame(context);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MayaMsdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MayaMsdk.getInstance().onDestroy();
	}


	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MayaMsdk.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		MayaMsdk.getInstance().onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		MayaMsdk.getInstance().onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MayaMsdk.getInstance().onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		MayaMsdk.getInstance().onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		MayaMsdk.getInstance().onStop();
	}
	
	@Override
	protected void payPlatform(Context context, String productCode,
			String productName, String productDesc, String serverId,
			String serverName, String extName, String roleId, String roleName,
			int roleLevel, float amount, int rmbDisCount, String orderId,
			String ext, SQResultListener payListener) {
		mPayListener = payListener;
		HashMap<String, String> payInfo = new HashMap<String, String>();
		// The cast truncates the fraction, so an amount of 6.99 is sent as "6".
		payInfo.put("money", String.valueOf((int)amount)); // 支付金额
        payInfo.put("order_no", orderId); // 订单号
        payInfo.put("order_name", productName); // 商品名称
        payInfo.put("order_ext", extName); // 其他参数
        payInfo.put("role_id", roleId); // 角色id
        payInfo.put("role_name", roleName); // 角色名
        payInfo.put("role_level", String.valueOf(roleLevel)); // 角色等级
        payInfo.put("server_id", serverId); // 区服id
        payInfo.put("server_name", serverName); // 区服名称
        // The result arrives later through onPaySuccess or onPayFail.
        MayaMsdk.getInstance().userPay(context, payInfo);	
	}

	@Override
	public void submitRoleInfo(final HashMap<String, String> roleInfo) {
		super.submitRoleInfo(roleInfo);
		try {
			submitRoleInfo(TYPE_SUBMIT_ROLE,roleInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void upgradeRoleInfo(final HashMap<String, String> roleInfo) {
		super.upgradeRoleInfo(roleInfo);
		try {
			submitRoleInfo(TYPE_UPGRADE_ROLE,roleInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
