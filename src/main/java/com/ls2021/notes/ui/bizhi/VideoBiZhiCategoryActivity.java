/*
 * Shows video wallpaper categories in a two-column grid that can be pulled to refresh. onCreate
 * builds the adapter and grid and calls getData, which issues request code 2. doInBackground
 * fetches the category reply, and onSuccess parses it into VideoCategoryBean rows held in the
 * shared items list. The isLoadingData, canLoadMore and page fields carry state between the
 * refresh, load-more and response callbacks. A LoadingBean or LoadingEndBean at the end of items
 * marks a pending or finished load.
 */
package com.ls2021.notes.ui.bizhi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.BaseHttpActivity;
import com.ls2021.notes.ui.bizhi.multitype.MultiTypeAdapter;
import com.ls2021.notes.ui.bizhi.multitype.OnLoadMoreListener;
import com.ls2021.notes.utils.RecyclerViewNoBugGridLayoutManager;
import com.ls2021.notes.utils.StatusBarCompat;
import com.ls2021.notes.utils.entity.LoadingBean;
import com.ls2021.notes.utils.entity.LoadingEndBean;
import com.ls2021.notes.utils.entity.LoadingEndViewBinder;
import com.ls2021.notes.utils.entity.LoadingViewBinder;
import com.ls2021.notes.utils.entity.VideoCategoryBean;
import com.ls2021.notes.utils.entity.VideoCategoryViewBinder;
import com.ls2021.notes.utils.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoBiZhiCategoryActivity extends BaseHttpActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Column count of the grid; footer rows span all of them.
     */
    private static final int SPAN_COUNT = 2;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected boolean canLoadMore = false;
    /**
     * Blocks a second refresh or load-more while a request is outstanding; onSuccess and onFailure
     * clear it again.
     */
    protected boolean isLoadingData = false;
    /**
     * Backing list for the adapter, shared by the span lookup, the footer handling and the
     * response parsing.
     */
    List<Object> items = new ArrayList<>();
    //壁纸分类
    private int page = 0;
    private int pagesize = 21;
    private ImageView mBack;
    private TextView tvTitle;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi);
        // The base header is hidden; the layout's own mBack button and tvTitle text take its
        // place.
        setHeadVisibility(View.GONE);
        App.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarCompat.changeToLightStatusBar(this);
        mBack = (ImageView) findViewById(R.id.mBack);
        mBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("视频壁纸分类");


        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(VideoCategoryBean.class, new VideoCategoryViewBinder());
        //footer
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        //Change Layout Manager
        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        //Set Span Size Look Up
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                // Footer beans fill both columns, so the loading or end marker sits on its own
                // row, while each category takes one cell, giving two per row.
                return item instanceof LoadingBean || item instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        //Add Scroll Listener
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        getData();
    }


    public void onShowLoading() {
        // Posting runs the change through the view's message queue rather than straight away, so
        // it takes effect even when called before the view is laid out.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }


    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onRefresh() {
        // A pull is ignored while a request is outstanding; resetting page to 0 makes onSuccess
        // replace the list instead of appending to it.
        if (!isLoadingData) {
            onShowLoading();
            page = 0;
            getData();
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The footer is appended at once so a loading row shows; the request for the next page
            // is posted 100 ms later.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            //doLoadMore
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = page + 1;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        // Null is returned for any other request code and when the fetch throws HttpException;
        // onSuccess then stops after resetting its state.
        Object result = null;
        if (requestCode == 2) {
            try {
                result = action.getVideosCategory();
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // Flags and spinner are reset before the result is looked at, so a null or malformed
            // reply still ends the loading state.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null)
            return;
        String response = "";
        if (requestCode == 2) {
            response = (String) result;
            try {


                // The reply must hold a msg string and a res object; if either is missing, a
                // JSONException reaches the outer catch and nothing is added.
                JSONObject jsonObject = new JSONObject(response);
                String msg = jsonObject.getString("msg");
                JSONObject resJsonObject = jsonObject.getJSONObject("res");
                // On a fresh load the list is emptied before msg is checked, so a refresh whose
                // msg is not ok leaves the grid empty.
                if (page == 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }
                if ("ok".equals(msg)) {
                    JSONArray categoryJsonArray = resJsonObject.getJSONArray("category");
                    // An empty category array ends paging through onShowNoMore instead of adding
                    // rows.
                    if (categoryJsonArray.length() == 0) {
                        onShowNoMore();
                    } else {
                        // 移除加载项
                        if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {
                            // Only reached when a real item precedes the footer, so a list holding
                            // nothing but a footer keeps it.
                            items.remove(items.size() - 1);
                        }
                        for (int i = 0; i < categoryJsonArray.length(); i++) {
                            try {
                                JSONObject entry = categoryJsonArray.getJSONObject(i);
                                String name = entry.getString("name");
                                // img and clickurl are read but not stored; an entry lacking
                                // either throws and is skipped by the inner catch.
                                entry.getString("img");
                                entry.getString("clickurl");
                                String cover = entry.getString("cover");
                                String type = entry.getString("type");
                                String id = entry.getString("id");
                                VideoCategoryBean info = new VideoCategoryBean();
                                info.setName(name);
                                info.setCover(cover);
                                info.setType(type);
                                info.setId(id);
                                // With App.isShowAd false, entries carrying either of the two
                                // names below are left out; otherwise every parsed entry is added.
                                if (App.isShowAd)
                                    items.add(info);
                                else {
                                    if (!(name.equals("网络红人") || name.equals("歌曲热舞")))
                                        items.add(info);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Set only after a non-empty ok page.
                        canLoadMore = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowNoMore() {
        // The loading footer is swapped for the end marker only when it is last and has an item
        // before it; canLoadMore is cleared in every case.
        if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    public void getData() {
        // Request code 2 is the one doInBackground and onSuccess act on.
        request(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBack:
                finish();
                break;
        }
    }
}
