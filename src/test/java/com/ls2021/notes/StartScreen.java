/*
 * Runs as a plain Java program: main starts JUnit on this class, and its one test builds the
 * chosen activity under Robolectric, lets posted work run, prints the visible texts and draws the
 * screen to a PNG. A tab activity first gets its current tab's screen moved into place. The screen
 * is always 1080 by 1920 pixels, and a dialog still showing is drawn centred over a darkened copy.
 */
package com.ls2021.notes;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): opens the launcher, or the activity named by -Dactivity, under
 * Robolectric, prints the texts on screen (and in a dialog shown over it) and saves a screenshot
 * to target/screen.png.
 * Not a test: surefire does not pick it up by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    /**
     * Prints each failure's trace, then exits with 0 whatever the outcome, so a failed run shows
     * only in the output.
     */
    public static void main(String[] args) {
        for (Failure failure : JUnitCore.runClasses(StartScreen.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void start() throws Exception {
        Intent intent;
        // -Dactivity takes a full class name such as com.ls2021.notes.ui.LoginActivity; without it
        // the launcher activity from the manifest is used.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        }
        show(open(intent), "target/screen.png");
    }

    private static Activity open(Intent intent) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Resolving through the package manager lets the launcher intent's component work as well
        // as an explicit class.
        ActivityInfo info = pm.getActivityInfo(intent.getComponent(), 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (activity instanceof TabActivity) {
            showTab(activity);
        }
        // Runs after the tabs are filled in, so work posted by the host, and by the tab opened
        // inside it, is run before anything is printed.
        settle();
        return activity;
    }

    /**
     * Robolectric's TabHost keeps the tab indicators on the host itself and starts no tab's
     * activity: put the indicators in the TabWidget and the current tab's screen in the tab
     * content, as the framework would.
     */
    private static void showTab(Activity tabs) throws Exception {
        TabHost host = tabs.findViewById(android.R.id.tabhost);
        TabWidget widget = tabs.findViewById(android.R.id.tabs);
        // The child at index 0 stays; every later child is moved with weight 1, so the indicators
        // share the width equally, 360 pixels each for three tabs.
        while (host.getChildCount() > 1) {
            View indicator = host.getChildAt(1);
            // A view can have only one parent, so it leaves the host before joining the widget;
            // the tab page below is moved the same way.
            host.removeView(indicator);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            widget.addView(indicator);
        }
        widget.setCurrentTab(host.getCurrentTab());
        Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        // Built through the same open, so a tab that is itself a TabActivity would be filled in as
        // well.
        Activity tab = open(content);
        ViewGroup from = tab.findViewById(android.R.id.content);
        View page = from.getChildAt(0);
        from.removeView(page);
        ((ViewGroup) tabs.findViewById(android.R.id.tabcontent)).addView(page);
    }

    private static void settle() throws InterruptedException {
        // Thirty rounds of 100 ms give worker threads about three seconds, and each round runs
        // whatever they posted to the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void show(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root);
        // EXACTLY fixes the window at 1080 by 1920, whatever the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            print(top);
            // AT_MOST lets the dialog take its own wrapped size within the screen.
            top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            // Half-transparent black (alpha 0x80 of 0xFF), then the dialog is centred: an 800 by
            // 600 dialog is shifted by 140 and 660.
            canvas.drawColor(0x80000000);
            canvas.translate((1080 - top.getMeasuredWidth()) / 2f, (1920 - top.getMeasuredHeight()) / 2f);
            top.draw(canvas);
        }
        File out = new File(file);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and typed text are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
