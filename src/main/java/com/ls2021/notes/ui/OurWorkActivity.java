/*
 * Shows a tools screen whose rows either open screens inside this app or send the user to a store
 * listing for another package. getLayoutView and initToolbar supply the layout and the toolbar to
 * BaseActivity. onCreate relies on the @Bind fields already holding their views: it sets which
 * rows are visible and registers this activity as the click listener for every row and button.
 * onClick maps each button and its row to the same action, and launchAppDetail builds the store
 * intent for the external ones.
 */
package com.ls2021.notes.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.BiZhiMainAppActivity;
import com.ls2021.notes.ui.bizhi.HeadHomeActivity;

public class OurWorkActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.btn_zouluzhuanqian)
    Button btn_zouluzhuanqian;
    @Bind(R.id.btn_usebizhi)
    Button btn_usebizhi;
    @Bind(R.id.btn_touxiang)
    Button btn_touxiang;
    @Bind(R.id.btn_weather)
    Button btn_weather;
    @Bind(R.id.btn_mfzzzjz)
    Button btn_mfzzzjz;
    @Bind(R.id.btn_tupian_bizhi)
    Button btn_tupian_bizhi;

    @Bind(R.id.ll_more)
    LinearLayout ll_more;
    @Bind(R.id.rl_zouluzhuanqian)
    RelativeLayout rl_zouluzhuanqian;
    @Bind(R.id.rl_weather)
    RelativeLayout rl_weather;
    @Bind(R.id.rl_sjdtbz)
    RelativeLayout rl_sjdtbz;
    @Bind(R.id.rl_touxiangba)
    RelativeLayout rl_touxiangba;
    @Bind(R.id.rl_tupian_bizhi)
    RelativeLayout rl_tupian_bizhi;
    @Bind(R.id.rl_mfzzzjz)
    RelativeLayout rl_mfzzzjz;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_our_work;
    }

    @Override
    protected void initToolbar() {
        // Passes the bound toolbar to the base setup, so the toolbar field must already hold its
        // view when this runs; the title is applied afterwards.
        super.initToolbar(toolbar);
        toolbar.setTitle("常用工具");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the up arrow, which requires an action bar to exist at this point.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App.getInstance().addActivity(OurWorkActivity.this);
        // Both branches hide ll_more, rl_zouluzhuanqian, rl_weather, rl_sjdtbz and rl_mfzzzjz. The
        // only difference is rl_tupian_bizhi, which is shown when App.isShowAd is true and hidden
        // otherwise. rl_touxiangba is not touched and keeps the visibility from the layout.
        if(App.isShowAd){
            rl_tupian_bizhi.setVisibility(View.VISIBLE);
            ll_more.setVisibility(View.GONE);
            rl_zouluzhuanqian.setVisibility(View.GONE);
            rl_weather.setVisibility(View.GONE);
            rl_sjdtbz.setVisibility(View.GONE);
            rl_mfzzzjz.setVisibility(View.GONE);
        }else{
            rl_tupian_bizhi.setVisibility(View.GONE);
            ll_more.setVisibility(View.GONE);
            rl_zouluzhuanqian.setVisibility(View.GONE);
            rl_weather.setVisibility(View.GONE);
            rl_sjdtbz.setVisibility(View.GONE);
            rl_mfzzzjz.setVisibility(View.GONE);
        }

        // Every row and its button share this listener. Hidden rows still get it, which matters
        // only if their visibility is changed.
        rl_touxiangba.setOnClickListener(this);
        rl_zouluzhuanqian.setOnClickListener(this);
        rl_weather.setOnClickListener(this);
        rl_sjdtbz.setOnClickListener(this);
        rl_mfzzzjz.setOnClickListener(this);
        rl_tupian_bizhi.setOnClickListener(this);

        btn_zouluzhuanqian.setOnClickListener(this);
        btn_usebizhi.setOnClickListener(this);
        btn_touxiang.setOnClickListener(this);
        btn_weather.setOnClickListener(this);
        btn_mfzzzjz.setOnClickListener(this);
        btn_tupian_bizhi.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Each button id falls through to its row id, so both start the same action, and any other
        // id does nothing. Two pairs open activities in this app; the other four go through
        // launchAppDetail.
        switch (view.getId()){

            case R.id.btn_zouluzhuanqian://走路赚钱
            case R.id.rl_zouluzhuanqian:
                // An empty store package leaves the intent unrestricted, so any installed handler
                // of market links may open it.
                launchAppDetail("com.ls.androdi.walk", "");
                break;
            case R.id.btn_touxiang://头像制作
            case R.id.rl_touxiangba:
                startActivity(new Intent(OurWorkActivity.this, HeadHomeActivity.class));
                break;
            case R.id.btn_weather:
            case R.id.rl_weather://天气预报
                launchAppDetail("com.ls2021.goodweather", "");
                break;
            case R.id.btn_usebizhi://设计大头贴壁纸
            case R.id.rl_sjdtbz:
                launchAppDetail("com.ls.sjdtbz", "");
                break;
            case R.id.btn_tupian_bizhi://图片壁纸
            case R.id.rl_tupian_bizhi:
                startActivity(new Intent(OurWorkActivity.this, BiZhiMainAppActivity.class));
                break;
            case R.id.btn_mfzzzjz://免费在线追剧
            case R.id.rl_mfzzzjz:
                launchAppDetail("com.ls2021.commonmoduleproject", "");
                break;
        }

    }

    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            // Adds FLAG_ACTIVITY_NEW_TASK, so the store opens as a separate task rather than on
            // this app's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
