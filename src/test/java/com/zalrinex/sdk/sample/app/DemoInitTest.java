/*
 * Starts the demo activity under Robolectric and checks its init: a normal start leaves init game
 * data saved, and an init failure from the server shows a toast carrying the server's own message.
 */
package com.zalrinex.sdk.sample.app;

import com.zalrinex.run.Screen;
import com.zalrinex.sdk.DemoTestBase;
import com.zalrinex.sdk.s.core.config.SdkSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DemoInitTest extends DemoTestBase {

    @Test
    public void freshInstallRunsThePlatformInitFirst() {
        FMDemoActivity demo = startDemo();
        assertFalse(SdkSettings.getInitGameData(demo).isEmpty());
    }

    @Test
    public void initErrorShowsTheServersMessage() {
        // Set before the activity is built, since init runs as it is created.
        server.initFailMsg = "维护中";
        Robolectric.buildActivity(FMDemoActivity.class).setup();
        assertTrue(Screen.waitForToast(20000, "初始化失败"));
        assertTrue(Screen.lastToast().contains("维护中"));
    }
}
