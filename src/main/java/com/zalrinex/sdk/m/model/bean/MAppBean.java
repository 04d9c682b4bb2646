/*
 * A plain holder for the game ini values: gid, pid, mid, the SDK version string and a debug flag.
 * GameIniLoader fills it. It does no checks, and fields keep whatever the setters receive,
 * including null or empty strings.
 */
package com.zalrinex.sdk.m.model.bean;

/**
 * mayaGame.ini的对象化
 */
public class MAppBean {

    private String gid;         //游戏编号

    private String pid;         //渠道编号

    private String mid;         //主编号

    private String sdkVer;     //SDK版本

    /**
     * GameIniLoader sets this to true only when sdk_debug is exactly "1".
     */
    private boolean debug;      //调式信息是否打印  1:打印调试信息   0:关闭调试信息

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

}
