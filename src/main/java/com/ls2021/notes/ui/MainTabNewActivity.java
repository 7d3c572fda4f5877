/*
 * Hosts the app's main tabbed screen. onCreate registers the activity with App, starts the SDK and
 * builds the tabs, then runs work driven by SharedPreferencesSettings: a first-run calendar
 * permission request, a rate prompt every tenth launch and an optional background backup. Each tab
 * runs its own activity through a TabHost intent, and a click listener on each tab selects it by a
 * tag derived from its index. onResume recolours the tab bar from the current theme. Back presses
 * are intercepted, so two presses within two seconds call App.finishAll.
 */
package com.ls2021.notes.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.a.b_2;
import com.b.a.b.a.d;
import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.injector.component.AppComponent;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.ThemeUtils;
import com.ls2021.notes.utils.network.SealHttpAction;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MainTabNewActivity extends BaseTabActivity {
    private static final String TAG = "MainTabNewActivity";

    private TabHost mTabHost;

    private FrameLayout tab_frame_layout;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    private SharedPreferencesSettings sps;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        App.getInstance().addActivity(this);

        sps = new SharedPreferencesSettings(this);

        App.getInstance().startSDK();

        setupView();

        // The flag is cleared before the request, so this prompt is tried on the first launch
        // only, whatever the user answers. Later denials surface through showRemainDialog.
        if (sps.getPreferenceValue("isRequestBasicPermissionFirstTime", true)) {
            sps.setPreferenceValue("isRequestBasicPermissionFirstTime", false);
            requestBasicPermission();
        }

        // useCount counts onCreate calls. While rate is still false, the prompt appears when the
        // new count is a multiple of 10: a stored 9 becomes 10 and shows it, but 11 does not.
        int use = sps.getPreferenceValue("useCount", 0);
        sps.setPreferenceValue("useCount", ++use);
        boolean rate = sps.getPreferenceValue("rate", false);
        if (!rate && use % 10 == 0) {
            showStar();
        }

        // 自动备份 (the switch on DataBackupActivity) for a logged-in user, under the switch's own
        // gate: while ads are on, VIP users only.
        String vipState = sps.getPreferenceValue("vipState", "");
        // vipState is trimmed and compared with "1", so " 1" counts as VIP and an empty value does
        // not. An empty tokenid means no logged-in user, and the backup is skipped.
        if (sps.getPreferenceValue("autoBackup", false) && !TextUtils.isEmpty(sps.getPreferenceValue("tokenid", ""))
                && (!App.isShowAd || (vipState != null && "1".equals(vipState.trim())))) {
            autoBackup();
        }
    }

    /** Backs the notes up as the backup button does, with no dialog or toast; a failure is only logged. */
    private void autoBackup() {
        AppComponent component = App.getInstance().getAppComponent();
        Context context = component.context();
        // backNotes runs on the io scheduler, and each file it emits triggers an upload through
        // DataBackupActivity.uploadNotesFile. An error from backNotes reaches the final handler
        // and is only logged.
        component.observableUtils().backNotes(context, component.finalDb(), component.fileUtils())
                .subscribeOn(Schedulers.io())
                .subscribe(file -> DataBackupActivity.uploadNotesFile(context, new d<String>() {
                    @Override
                    public void onSuccess(com.b.a.b.d<String> responseInfo) {
                        // The URL taken from the response by uploadedFileUrl is registered through
                        // SealHttpAction.addFileBackup inside a callable subscribed on io, so the
                        // network call runs on an io thread rather than on the thread that
                        // delivered onSuccess.
                        Observable.fromCallable(() -> new SealHttpAction(context).addFileBackup(DataBackupActivity.uploadedFileUrl(responseInfo)))
                                .subscribeOn(Schedulers.io())
                                .subscribe(result -> Log.i(TAG, "auto backup: " + result), e -> Log.e(TAG, "auto backup failed", e));
                    }

                    @Override
                    public void onFailure(b_2 error, String msg) {
                        Log.e(TAG, "auto backup upload failed: " + msg);
                    }
                }), e -> Log.e(TAG, "auto backup failed", e));
    }

    /**
     * The dialog is not cancelable, so the user must press one of the two buttons. Only the rate
     * button, with a market app present, sets the rate flag. Pressing thanks, or having no market
     * app, keeps the prompt coming back every tenth launch.
     */
    public void showStar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.star_title))
                .setMessage(getString(R.string.star_content));

        builder.setPositiveButton(getString(R.string.star_rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // startActivity throws ActivityNotFoundException when nothing handles the market
                // link, so the store is opened only after a handler is confirmed.
                if (hasAnyMarketInstalled(MainTabNewActivity.this)) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                    sps.setPreferenceValue("rate", true);
                }
            }
        });

        builder.setNegativeButton(getString(R.string.star_thanks), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }

    /**
     * On API 23 and up, this collects only the calendar permissions not yet granted and requests
     * them with code 1, which onRequestPermissionsResult handles. If both are already granted, or
     * below API 23, nothing is requested.
     */
    private void requestBasicPermission() {
        final List<String> permissionsList = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsList.clear();

            if (checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_CALENDAR);
            }

            if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_CALENDAR);
            }

            if (permissionsList.size() != 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        1);
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 is the one requestBasicPermission uses. The inner break leaves the loop at the
        // first denied result, so the dialog opens once however many permissions were refused, and
        // not at all for an empty result array.
        switch (requestCode) {
            case 1:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        showRemainDialog();
                        break;
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * The positive button calls requestBasicPermission again, which can lead back here after
     * another denial. The negative button only dismisses the dialog.
     */
    private void showRemainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("未获得相应权限，备忘录提醒功能将无法正常使用，是否继续？");
        builder.setPositiveButton("重新授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestBasicPermission();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("就这样使用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a theme changed on another screen recolours the tab bar
        // when the user returns.
        resetTabColor();
    }

    /**
     * Red is applied first as the default, so RED, and any theme without its own case, keeps it.
     * The switch then overrides the colour for each listed theme.
     */
    public void resetTabColor() {
        ThemeUtils.Theme currentTheme = ThemeUtils.getCurrentTheme(this);
        tab_frame_layout.setBackgroundColor(getResources().getColor(R.color.red));
        switch (currentTheme) {
            case BROWN:
                tab_frame_layout.setBackgroundColor(getResources().getColor(R.color.brown));
                break;
            case BLUE:
                tab_frame_layout.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
            case BLUE_GREY:
                tab_frame_layout.setBackgroundColor(getResources().getColor(R.color.blue_grey));
                break;
            case YELLOW:
                tab_frame_layout.setBackgroundColor(getResources().getColor(R.color.yellow));
                break;
            case DEEP_PURPLE:
                tab_frame_layout.setBackgroundColor(getResources().getColor(R.color.deep_purple));
                break;
            case PINK:
                tab_frame_layout.setBackgroundColor(getResources().getColor(R.color.pink));
                break;
            case GREEN:
                tab_frame_layout.setBackgroundColor(getResources().getColor(R.color.green));
                break;
            case RED:
            default:
                break;
        }
        ThemeUtils.changeTheme(this, currentTheme);
    }


    private void setupView() {
        tab_frame_layout = (FrameLayout) findViewById(R.id.tab_frame_layout);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // TabHost.setup() has to be called before the first addTab when the host is obtained with
        // findViewById.
        mTabHost.setup();

        Intent intent1 = new Intent(this, NewHomeActivity.class);
        TabHost.TabSpec spec1 = mTabHost.newTabSpec("tab1")
                .setIndicator(createTabView(this, getString(R.string.tab1), R.drawable.selector_tab_1))
                .setContent(intent1);
        mTabHost.addTab(spec1);

        Intent intent2 = new Intent(this, MemoireActivity.class);
        TabHost.TabSpec spec2 = mTabHost.newTabSpec("tab2")
                .setIndicator(createTabView(this, getString(R.string.tab2), R.drawable.selector_tab_2))
                .setContent(intent2);
        mTabHost.addTab(spec2);

        // The click loop below selects "tab" + (index + 1), so tags must run tab1, tab2 and so on
        // in the order tabs are added. When App.qudao equals the checked value and ads are off,
        // settings is the third tab and so is tagged "tab3". Otherwise OurWorkActivity is tab3 and
        // settings is tab4.
        if ("oppo".equals(App.qudao)) {
            if (App.isShowAd) {
                Intent intent4 = new Intent(this, OurWorkActivity.class);
                TabHost.TabSpec spec4 = mTabHost.newTabSpec("tab3")
                        .setIndicator(createTabView(this, getString(R.string.tab4), R.drawable.selector_tab_4))
                        .setContent(intent4);
                mTabHost.addTab(spec4);

                Intent intent5 = new Intent(this, SettingActivity.class);
                TabHost.TabSpec spec5 = mTabHost.newTabSpec("tab4")
                        .setIndicator(createTabView(this, getString(R.string.tab5), R.drawable.selector_tab_5))
                        .setContent(intent5);
                mTabHost.addTab(spec5);

            } else {
                Intent intent5 = new Intent(this, SettingActivity.class);
                TabHost.TabSpec spec5 = mTabHost.newTabSpec("tab3")
                        .setIndicator(createTabView(this, getString(R.string.tab5), R.drawable.selector_tab_5))
                        .setContent(intent5);
                mTabHost.addTab(spec5);
            }

        } else {
            Intent intent4 = new Intent(this, OurWorkActivity.class);
            TabHost.TabSpec spec4 = mTabHost.newTabSpec("tab3")
                    .setIndicator(createTabView(this, getString(R.string.tab4), R.drawable.selector_tab_4))
                    .setContent(intent4);
            mTabHost.addTab(spec4);

            Intent intent5 = new Intent(this, SettingActivity.class);
            TabHost.TabSpec spec5 = mTabHost.newTabSpec("tab4")
                    .setIndicator(createTabView(this, getString(R.string.tab5), R.drawable.selector_tab_5))
                    .setContent(intent5);
            mTabHost.addTab(spec5);
        }

        // Each indicator's click listener plays the scale animation, then switches tabs. With four
        // tabs, the view at index 3 selects "tab4".
        for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
            // Copied to a final local because the anonymous listener can capture only final
            // values.
            final int finalI = i;
            mTabHost.getTabWidget().getChildAt(i)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Animation hyperspaceJumpAnimation = AnimationUtils
                                    .loadAnimation(MainTabNewActivity.this, R.anim.small_big_scale);
                            v.startAnimation(hyperspaceJumpAnimation);
                            mTabHost.setCurrentTabByTag("tab" + (finalI + 1));
                        }
                    });
        }
    }

    /**
     * Inflates the indicator layout with no parent, then fills in its icon and label.
     */
    private View createTabView(final Context context, final String text, int icon) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_tab_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_widget_icon);
        imageView.setImageResource(icon);
        TextView textView = (TextView) view.findViewById(R.id.tab_widget_content);
        textView.setText(text);
        return view;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    App.getInstance().finishAll();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
