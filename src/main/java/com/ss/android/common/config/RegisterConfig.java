/*
 * Holds process-wide static settings: a debug flag, a tracking flag that starts true, a
 * Callbacks.Listener, and the host that getRegisterUrl joins into an HTTPS device-register
 * address. Setters overwrite with no checks, so passing null clears the listener.
 */
package com.ss.android.common.config;

public class RegisterConfig {
    private static boolean debugMode;
    private static Callbacks.Listener listener;
    private static boolean trackingEnabled = true;
    private static String host = "telemetry.example";

    public static void setDebugMode(boolean value) {
        debugMode = value;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static String getRegisterUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://").append(host).append("/service/2/device_register/");
        return sb.toString();
    }

    public static void setTrackingEnabled(boolean value) {
        trackingEnabled = value;
    }

    public static boolean getTrackingEnabled() {
        return trackingEnabled;
    }

    public static void setListener(Callbacks.Listener value) {
        listener = value;
    }

    public static Callbacks.Listener getListener() {
        return listener;
    }
}
