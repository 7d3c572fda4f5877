/*
 * Serves as a hub screen for the wallpaper sections. onCreate inflates the layout, hides the base
 * header, adjusts the status bar through StatusBarCompat and registers the activity with App. It
 * also makes this activity the click listener of the search icon and five section views. onClick
 * maps each clicked view id to the screen it opens, and start is the static entry point other
 * screens use to open this one.
 */
package com.ls2021.notes.ui.bizhi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.BaseHttpActivity;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.StatusBarCompat;

public class BiZhiMainActivity extends BaseHttpActivity implements View.OnClickListener {
    private ImageView iv_search;

    private View ll_image, ll_image_category, ll_horizontal;

    private View ll_video, ll_video_category;

    private SharedPreferencesSettings sps;

    /**
     * CLEAR_TOP with SINGLE_TOP means that if this screen is already in the task, the screens
     * above it are closed and the existing instance receives the intent instead of a new copy. No
     * FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BiZhiMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bizhimain);
        setHeadVisibility(View.GONE);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.cancelLightStatusBar(this);
        App.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(this);
        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        ll_image = findViewById(R.id.ll_image);
        ll_image_category = findViewById(R.id.ll_image_category);
        ll_horizontal = findViewById(R.id.ll_horizontal);
        ll_video = findViewById(R.id.ll_video);
        ll_video_category = findViewById(R.id.ll_video_category);
        // All six views share this one listener, and onClick tells them apart by id.
        ll_image.setOnClickListener(this);
        ll_image_category.setOnClickListener(this);
        ll_horizontal.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_video_category.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The search icon opens VideowpSearchActivity, and each section view opens its own list or
        // category activity. No extras are passed, and ids without a case fall to the default
        // branch and do nothing.
        switch (v.getId()) {
            case R.id.iv_search:
                startActivity(new Intent(BiZhiMainActivity.this, VideowpSearchActivity.class));
                break;

            case R.id.ll_image:
                startActivity(new Intent(BiZhiMainActivity.this, ImageBizhiActivity.class));
                break;

            case R.id.ll_image_category:
                startActivity(new Intent(BiZhiMainActivity.this, ImageBizhiCategoryActivity.class));
                break;

            case R.id.ll_horizontal:
                startActivity(new Intent(BiZhiMainActivity.this, HorizontalBizhiActivity.class));
                break;

            case R.id.ll_video:
                startActivity(new Intent(BiZhiMainActivity.this, VideoBizhiActivity.class));
                break;

            case R.id.ll_video_category:
                startActivity(new Intent(BiZhiMainActivity.this, VideoBiZhiCategoryActivity.class));
                break;

            default:
                break;
        }
    }
}
