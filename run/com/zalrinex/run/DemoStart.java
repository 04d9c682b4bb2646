/*
 * Boots the app's launcher activity under Robolectric with the SDK aimed at a local SdkStubServer.
 * It then lists the buttons on the first page and waits for the init toast before stopping the
 * server. Screen.print is switched on first, so every toast and dialog met while waiting is
 * echoed.
 */
package com.zalrinex.run;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalrinex.stub.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the demo app as Android would, under Robolectric: the launcher activity of the app's own
 * manifest, against the stand-in server, printing what the screen shows until init ends.
 * Run it with: mvn -q test -Dtest=DemoStart
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    @Test
    public void start() throws Exception {
        SdkStubServer server = SdkStubServer.start();
        server.pointSdkAtMe();
        Screen.print = true;
        // Reports external storage as mounted, so code that checks the storage state before
        // writing finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("[start] " + launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        // Only the direct children of the content view's first child are scanned, so buttons
        // nested deeper are not printed.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (child instanceof Button) {
                System.out.println("[button] " + ((Button) child).getText());
            }
        }
        // The result is not checked: the server is stopped whether or not a toast containing the
        // text appears within 20 seconds.
        Screen.waitForToast(20000, "初始化");
        server.stop();
    }
}
