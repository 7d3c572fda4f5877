/*
 * Hosts four tabs in a ViewPager: a home fragment, two normal fragments with indexes 1 and 2, and
 * a category fragment. Tab titles come from the sTitle string resources and are collected into
 * titleLists, which goes with the fragments into MyFragmentAdapter. Once the tab layout has run,
 * setIndicator uses reflection to reach TabLayout's private strip view and give each tab equal
 * width with 10 dp side margins.
 */
package com.ls2021.notes.ui.bizhi;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.fragments.HeadCategoryFragment;
import com.ls2021.notes.ui.fragments.HeadHomeFragment;
import com.ls2021.notes.ui.fragments.HeadNormalFragment;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.StatusBarCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HeadHomeActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The static array is assigned again in onCreate with the same four resources.
     */
    public static int[] sTitle = new int[]{
            R.string.head_tab1,
            R.string.head_tab2,
            R.string.head_tab3,
            R.string.head_tab4
    };

    public List<String> titleLists = new ArrayList<>();

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private SharedPreferencesSettings sps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_home);
        App.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarCompat.changeToLightStatusBar(this);
        sTitle = new int[]{
                R.string.head_tab1,
                R.string.head_tab2,
                R.string.head_tab3,
                R.string.head_tab4
        };
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadHomeActivity.this.finish();
            }
        });
        sps = new SharedPreferencesSettings(this);
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // The call is posted so the tab views exist inside the strip when setIndicator walks them.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabLayout, 10, 10);
            }
        });
        // The order of titleLists must match the order of the fragments below, since the two lists
        // go to the adapter side by side.
        for (int i = 0; i < sTitle.length; i++) {
            titleLists.add(getString(sTitle[i]));
            mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[i]));
        }
        mTabLayout.setupWithViewPager(mViewPager);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(HeadHomeFragment.newInstance(0));
        fragments.add(HeadNormalFragment.newInstance(1));
        fragments.add(HeadNormalFragment.newInstance(2));
        fragments.add(HeadCategoryFragment.newInstance());
        MyFragmentAdapter fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments, titleLists);
        mViewPager.setAdapter(fragmentAdapter);
        // A limit equal to the fragment count keeps all four pages alive instead of rebuilding
        // them when they are swiped out of view.
        mViewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayoutClazz = tabs.getClass();
        Field tabStripField = null;
        try {
            // The strip's field name is chosen by API level: "slidingTabIndicator" on 28 and
            // above, "mTabStrip" below. If the field is not found, the method returns without
            // changing anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                tabStripField = tabLayoutClazz.getDeclaredField("slidingTabIndicator");
            } else {
                tabStripField = tabLayoutClazz.getDeclaredField("mTabStrip");
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStripField == null) return;
        tabStripField.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStripField.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // dp is converted to pixels with the system display density. For example, 10 dp at density
        // 3.0 gives 30 px.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                Resources.getSystem().getDisplayMetrics()));
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip's width equally, so each of the four tabs
            // gets a quarter of the space left after margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
