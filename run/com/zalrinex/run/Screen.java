/*
 * Lets tests act on the SDK's UI under Robolectric's paused main looper. waitFor and idle advance
 * the looper in 20 ms slices while real time passes, so background HTTP threads can post results
 * that then run. Each slice also calls report, which, when print is on, echoes new toasts and
 * dialogs once each, tracked in static state shared for the whole run. find, window and logIn
 * resolve view ids by resource name, so they depend on the SDK's layout id names.
 */
package com.zalrinex.run;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrinex.sdk.ui.app.login.LoginDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a person sees while the SDK runs under Robolectric: idles the paused main looper until a
 * condition holds (network answers arrive on it), and reads toasts, dialogs and views by name.
 */
public class Screen {

    /** Print each toast and dialog as it appears. */
    public static boolean print;
    /**
     * Index into the shadow's toast list up to which report has printed; the list only grows, so
     * entries at or past it are new.
     */
    private static int toastsSeen;
    /**
     * Dialogs report has already printed, so each is printed once, when first seen showing.
     */
    private static final List<Dialog> dialogsSeen = new ArrayList<Dialog>();

    /**
     * Idles the main looper until the condition holds; false after the timeout. The looper's
     * clock moves on with the time waited, so delayed posts run as they would on a device.
     */
    public static boolean waitFor(long timeoutMs, Callable<Boolean> condition) {
        // The deadline is on the wall clock. The looper moves 20 ms per pass while wall time moves
        // at least that much, so looper time never runs ahead of real time.
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                report();
                // The condition is checked before the deadline, so it gets at least one try even
                // with a zero timeout.
                if (condition.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                // The real sleep gives background threads time to finish and post their results
                // before the next slice.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any exception from the condition, and an interrupt during the sleep, is rethrown
            // wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper for the given time, running what is posted and delayed within it. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            report();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the idle early without an error.
                return;
            }
        }
    }

    /** Waits for a toast containing the text. */
    public static boolean waitForToast(long timeoutMs, final String text) {
        return waitFor(timeoutMs, new Callable<Boolean>() {
            public Boolean call() {
                return toastsContaining(text) > 0;
            }
        });
    }

    /**
     * Counts every toast shown since the application started, not only new ones, so a toast from
     * an earlier step still satisfies waitForToast.
     */
    public static int toastsContaining(String text) {
        int n = 0;
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (textOf(toast).contains(text)) {
                n++;
            }
        }
        return n;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown last that is still showing, or null. */
    public static Dialog dialog() {
        // Only the most recently shown dialog is checked: once it is dismissed this returns null,
        // even if an older dialog is still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Whether the float ball's window is attached. */
    public static boolean floatShown() {
        return window("maya_floatbutton_logo") != null;
    }

    /** The attached window (the Activity's WindowManager, a popup) whose views hold the named id, or null. */
    public static View window(String id) {
        // Window roots are checked in the order the window manager lists them; only attached ones
        // count, so a removed float ball is not found.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isAttachedToWindow() && v.findViewById(id(v.getContext(), id)) != null) {
                return v;
            }
        }
        return null;
    }

    public static int id(Context context, String name) {
        // Resolves the name as an id resource in the context's own package; getIdentifier returns
        // 0 when there is no such name.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Dialog dialog, String name) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) dialog.findViewById(id(dialog.getContext(), name));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, String name) {
        return (T) activity.findViewById(id(activity, name));
    }

    /**
     * Logs in on the S login dialog's account page, reaching it from whichever page is shown; an
     * AssertionError when no login dialog comes up.
     */
    public static void logIn(String user, String password) {
        if (!waitFor(20000, new Callable<Boolean>() {
            public Boolean call() {
                return dialog() instanceof LoginDialog;
            }
        })) {
            throw new AssertionError("no login dialog");
        }
        Dialog dialog = dialog();
        // When login_home_second_rl is showing, it is clicked first, and 300 ms are idled so the
        // page change can run on the looper.
        View other = find(dialog, "login_home_second_rl");
        if (other != null && other.isShown()) {
            other.performClick();
            idle(300);
        }
        find(dialog, "login_home_accountlogin").performClick();
        // Idling lets the account page's views become current before its fields, found by id in
        // the same dialog, are filled.
        idle(300);
        ((EditText) find(dialog, "login_account_loginphnumber")).setText(user);
        ((EditText) find(dialog, "login_account_password")).setText(password);
        // This only submits the form; it does not wait for the login result, which callers await
        // through their own listener.
        find(dialog, "login_account_entergame").performClick();
    }

    /** The button with this text in a view tree, or null. */
    public static Button button(View view, String text) {
        // Depth-first and pre-order (the view itself, then each child in order), so the first
        // match in layout order wins. contentEquals compares text content, so styled text matches
        // too.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button b = button(((ViewGroup) view).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** The first WebView in a view tree, or null. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) view).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** The visible texts of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        // trim drops the newline after the last text.
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is INVISIBLE or GONE is skipped along with its whole subtree; only the
        // view's own flag is checked, not its parents'.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so they add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** A toast's text: its own view's texts, or the text the shadow keeps for a text toast. */
    public static String textOf(Toast toast) {
        View v = toast.getView();
        if (v != null) {
            return texts(v);
        }
        try {
            // A text toast has no view here, so its text is read by reflection from ShadowToast's
            // private text field. Any failure gives "", and a null field gives "null".
            java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadowOf(toast)));
        } catch (Exception e) {
            return "";
        }
    }

    private static void report() {
        // Does nothing unless print is on, so toastsSeen and dialogsSeen stay unchanged; turning
        // print on later prints every toast shown so far.
        if (!print) {
            return;
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("[toast] " + textOf(toasts.get(toastsSeen)).replace('\n', ' '));
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog without a window is not recorded, so it is printed on a later pass once it
            // has one and is still showing.
            if (d.isShowing() && !dialogsSeen.contains(d) && d.getWindow() != null) {
                dialogsSeen.add(d);
                System.out.println("[dialog " + d.getClass().getSimpleName() + "] "
                        + texts(d.getWindow().getDecorView()).replace("\n", " | "));
            }
        }
    }
}
