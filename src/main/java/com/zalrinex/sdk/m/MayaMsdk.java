/*
 * Lazily creates one shared MayaMsdk and one shared PlatformCore, which is always an FmPlatform.
 * Each getter uses double-checked locking, and the fields are volatile so a caller that skips the
 * lock still sees a fully built object.
 */
package com.zalrinex.sdk.m;

import com.zalrinex.sdk.msdk.controller.MsdkCore;
import com.zalrinex.sdk.msdk.controller.PlatformCore;
import com.zalrinex.sdk.m.platform.FmPlatform;

public class MayaMsdk extends MsdkCore {

    /**
     * Zero-length arrays serve only as monitors; each getter has its own, so building one
     * singleton never waits on the other.
     */
    protected static byte[] instanceLock = new byte[0];
    protected static byte[] platformLock = new byte[0];
    protected static byte[] emptyLock = new byte[0];

    public static volatile MayaMsdk instance;

    public static volatile PlatformCore platform;

    public static MayaMsdk getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new MayaMsdk();
                }
            }
        }
        return instance;
    }

    public static PlatformCore getPlatform() {
        if (platform == null) {
            synchronized (platformLock) {
                if (platform == null) {
                    platform = new FmPlatform();
                }
            }
        }

        return platform;
    }

}
