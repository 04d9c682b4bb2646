/*
 * Base class for the SDK's end-to-end tests. Before each test it clears the SDK's static
 * singletons, mounts external storage, and starts SdkStubServer and points the SDK's addresses at
 * it; after each test it stops the server. Subclasses call startDemo to take the demo activity
 * through its lifecycle and wait for the init-success toast before they interact with it.
 */
package com.zalrinex.sdk;

import android.os.Environment;

import com.zalrinex.run.Screen;
import com.zalrinex.sdk.m.MayaMsdk;
import com.zalrinex.sdk.main.core.SdkManager;
import com.zalrinex.sdk.sample.app.FMDemoActivity;
import com.zalrinex.sdk.sample.app.SdkImpl;
import com.zalrinex.stub.SdkStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

/**
 * Starts the stand-in server before each test and points the SDK at it; startDemo() launches the
 * demo app and waits for its init to succeed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DemoTestBase {

    protected SdkStubServer server;
    protected ActivityController<FMDemoActivity> demoController;

    @Before
    public void startServer() throws Exception {
        // Done before the server starts so that no state left by an earlier test in the same JVM
        // carries into this one.
        freshSdk();
        // a device with its external storage mounted, where the saved accounts and device ids live
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = SdkStubServer.start();
        server.pointSdkAtMe();
    }

    /** The SDK keeps its singletons in statics: each test starts it anew. */
    private static void freshSdk() throws Exception {
        MayaMsdk.instance = null;
        MayaMsdk.platform = null;
        SdkImpl.instance = null;
        SdkImpl.loggedIn = false;
        SdkManager.loginDialogShowing = false;
        SdkManager.payDialogShowing = false;
        // The float-window singletons are reached by reflection from their class and field names.
        // Renaming either one makes this throw in the @Before method, failing every test.
        for (String[] singleton : new String[][]{{"FloatManager", "instance"}, {"FloatMenuView", "sInstance"}}) {
            Field field = Class.forName("com.zalrinex.sdk.app.floatwindow." + singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected FMDemoActivity startDemo() {
        // setup() takes the activity through create, start and resume. The controller is kept so
        // tests can later pause, resume or destroy the activity.
        demoController = Robolectric.buildActivity(FMDemoActivity.class).setup();
        // Waits up to 20 s for the init-success toast; the test fails if it never appears.
        assertTrue("demo init", Screen.waitForToast(20000, "初始化成功"));
        return demoController.get();
    }
}
