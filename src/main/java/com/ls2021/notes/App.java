/*
 * Keeps one static reference to itself, set in onCreate, and builds the app component once there;
 * each screen's injector takes that component through getAppComponent. Activities register through
 * addActivity so that finishAll can close them all together. The static items and videowpBean
 * fields hold data shared between screens.
 */
package com.ls2021.notes;

import android.app.Activity;
import android.app.Application;

import com.ls2021.notes.injector.component.AppComponent;
import com.ls2021.notes.injector.component.DaggerAppComponent;
import com.ls2021.notes.injector.module.AppModule;
import com.ls2021.notes.utils.TTAdManagerHolder;
import com.ls2021.notes.utils.entity.VideowpBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the open activities, so that finishAll can close the whole app, and the app component
 * that each screen's injector is built on.
 */
public class App extends Application {

    /** Whether ads (and the VIP gates that go with them) are on; on until the splash sets it from the app switch. */
    public static boolean isShowAd = true;
    /** The release channel and the app's sign, sent to the server. */
    public static String qudao = "official";
    public static String platSign = "notes";
    /** The user agreement and privacy policy pages. */
    public static final String YhXieYi = "http://notes-api.example:8099/agreement/user.html";
    public static final String YsXieYi = "http://notes-api.example:8099/agreement/privacy.html";

    /**
     * Null until onCreate runs.
     */
    private static App instance;

    private final List<Activity> activities = new ArrayList<>();

    private AppComponent mAppComponent;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The module is given this App, so the app-wide objects it provides are built on the
        // application context.
        mAppComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    public void addActivity(Activity activity) {
        // A duplicate add is ignored, so each activity is finished at most once by finishAll.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void finishAll() {
        // Activities that are already finishing are skipped. The list is emptied afterwards, so a
        // second call does nothing until activities are added again.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** The list a video was tapped in, and that video: the video detail pages through them. */
    public static List<Object> items = new ArrayList<>();
    public static VideowpBean videowpBean;

    public static void setItems(List<Object> items) {
        // Replaces the reference without copying, so later changes to the caller's list show here
        // too.
        App.items = items;
    }

    /** Starts the ad SDK; the splash calls it once the user has agreed to the privacy terms. */
    public void initSdk() {
        TTAdManagerHolder.init(this);
    }

    /** The home makes sure the ad SDK runs, however the app was opened. */
    public void startSDK() {
        // startSDK adds nothing beyond initSdk.
        initSdk();
    }
}
