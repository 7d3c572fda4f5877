/*
 * Lists the video wallpapers of one category, named by the "type" intent extra, in a two-column
 * grid with pull-to-refresh and scroll-triggered loading of further pages. onCreate, onRefresh and
 * doLoadDataAgain each settle a page number and call getData, which issues request type 5.
 * doInBackground fetches that page, and onSuccess or onFailure then updates the list. items is the
 * list the adapter shows: video beans plus a trailing loading or end footer, while itemUrls tracks
 * image URLs to drop repeats. The flags isLoadingData and canLoadMore gate refresh and load-more
 * while a fetch is outstanding.
 */
package com.ls2021.notes.ui.bizhi;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.videowallpaper.VideoWallpaper;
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
import com.ls2021.notes.utils.entity.VideowpBean;
import com.ls2021.notes.utils.entity.VideowpViewBinder;
import com.ls2021.notes.utils.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideowpCategoryListActivity extends BaseHttpActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final int SPAN_COUNT = 2;// 2列显示
    private ImageView iv_back;
    private TextView tv_titlename;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    /**
     * Set true only after a non-empty page has been added or a load-more failed, and cleared by
     * the scroll listener before it fetches.
     */
    protected boolean canLoadMore = false;//可否加载更多
    /**
     * True from a refresh or load-more request until onSuccess or onFailure resets it; onRefresh
     * and doLoadDataAgain return early while it is set.
     */
    protected boolean isLoadingData = false;//是否正在加载数据
    /**
     * Handed to the adapter on each setItems, and the span lookup reads it by adapter position, so
     * it has to match what the grid shows.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Image URLs of the beans already in items, used to skip a bean whose img repeats; cleared
     * whenever items is cleared.
     */
    List<String> itemUrls = new ArrayList<>();
    private int page = 1;
    /**
     * Page the current list started from; onSuccess compares page against it to tell a first page,
     * which replaces the list, from an appended one.
     */
    private int pageInitValue = 1;
    private int pagesize = 20;//大小
    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();
    /**
     * Trimmed typeName extra, or empty when the extra is missing or empty; here it only sets the
     * title text.
     */
    private String key = "";
    /**
     * Sent to the server as the category; null if the "type" extra is absent.
     */
    private String categoryId = "";
    int beforeItemsLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videowp_category_multi);
        setHeadVisibility(View.GONE);
        App.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);

        String typeName = getIntent().getStringExtra("typeName");
        categoryId = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(typeName)) {
            key = "";
        } else {
            key = typeName.trim();
        }
        // The first page is random in 0..19, so the list does not always open at the same point of
        // the category.
        page = new Random().nextInt(20);
        pageInitValue = page;

        tv_titlename = findViewById(R.id.tv_titlename);
        tv_titlename.setText(key);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        videowpViewBinder = new VideowpViewBinder(mVideoWallpaper);
        adapter.register(VideowpBean.class, videowpViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {

                // Hands the current list, footers included, to App on each item click.
                App.setItems(items);
            }
        });
        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Footer beans fill both columns and video beans take one; with 5 videos and a
                // loading footer, positions 0 to 4 take span 1 and position 5 takes span 2.
                boolean isFullSpan = items.get(position) instanceof LoadingBean || items.get(position) instanceof LoadingEndBean;
                return isFullSpan ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Clearing the flag first makes further scroll callbacks do nothing until
                // onSuccess or onFailure sets it again.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        getData();
    }

    public void onShowLoading() {
        // Both loading toggles post to the view's message queue instead of calling setRefreshing
        // directly.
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

    /* ! *****************下拉刷新
       !*****************./*
       !*****************下拉刷新*/
    @Override
    public void onRefresh() {
        // Ignored while a fetch is pending; otherwise a random page in 0..199 becomes the new
        // start and the grid is redrawn empty before the request goes out.
        if (isLoadingData) return;
        onShowLoading();
        page = new Random().nextInt(200);
        pageInitValue = page;
        itemUrls.clear();
        items.clear();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        getData();
        isLoadingData = true;
    }

    /* ! *****************上拉加载
       !*****************./*
       !*****************上拉加载*/
    public void doLoadDataAgain() {
        if (isLoadingData) return;
        // The full-width loading footer shows at once; after 100 ms the page advances by 30 and is
        // fetched, so starting at page 7 successive load-mores ask for 37, 67 and 97.
        items.add(new LoadingBean());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = page + 30;
                getData();
                isLoadingData = true;
            }
        }, 100);
    }


    /* ! *****************API**
        *****************API */
    @Override
    public Object doInBackground(int requestType, String parameter) {
        switch (requestType) {
            case 5:
                try {
                    // An HttpException is printed and turned into null, which onSuccess, on
                    // receiving it, routes to onFailure.
                    return action.getCategoryVideos(categoryId, page, pagesize);
                } catch (HttpException e) {
                    e.printStackTrace();
                    return null;
                }
        }
        return null;
    }

    VideowpViewBinder videowpViewBinder;

    @Override
    public void onSuccess(int requestType, Object obj) {
        // The flags are reset before the null check, so a failed fetch (doInBackground returns
        // null) still ends the loading state.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (obj == null) {
            // A failed fetch is handled as onFailure handles it.
            onFailure(requestType, 0, null);
            return;
        }
        switch (requestType) {
            case 5:
                String response = (String) obj;
                try {
                    JSONObject json = new JSONObject(response);
                    String msg = json.getString("msg");
                    // On the starting page the old list is dropped before msg is checked, so a
                    // first page whose msg is not "ok" leaves the grid empty and canLoadMore
                    // false.
                    if (page == pageInitValue) {
                        items.clear();
                        itemUrls.clear();
                    }
                    if ("ok".equals(msg)) {
                        json = json.getJSONObject("res");
                        JSONArray array = json.getJSONArray("videowp");
                        int arrayLength = array.length();
                        // An empty page ends paging: onShowNoMore swaps the loading footer for the
                        // end footer, and canLoadMore stays false.
                        if (arrayLength == 0) {
                            onShowNoMore();
                            return;
                        }
                        //移除加载显示,添加布局
                        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                            items.remove(items.size() - 1);
                        }
                        beforeItemsLength = items.size();
                        // Each entry is parsed on its own, so a missing field skips just that
                        // entry; a page of 20 with 3 repeated img URLs adds 17 beans.
                        for (int i = 0; i < arrayLength; i++) {
                            try {
                                JSONObject jsonObject = array.getJSONObject(i);
                                VideowpBean bean=new VideowpBean();
                                bean.setTag(jsonObject.getString("tag"));
                                bean.setVideo(jsonObject.getString("video"));
                                bean.setDuration(jsonObject.getString("duration"));
                                bean.setFavnum(jsonObject.getString("favnum"));
                                bean.setCategory(jsonObject.getString("category"));
                                String url = jsonObject.getString("img");
                                bean.setImg(url);
                                bean.setUser(jsonObject.getJSONObject("user").toString());
                                bean.setId(jsonObject.getString("id"));
                                bean.setViewVideo(jsonObject.getString("view_video"));
                                bean.setNickname(jsonObject.getString("name"));
                                if (!itemUrls.contains(url)) {
                                    items.add(bean);
                                    itemUrls.add(url);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();

                        // Load-more is enabled again after a successful non-empty page has been
                        // added, or when a load-more fails.
                        canLoadMore = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onFailure(int requestType, int state, Object obj) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed load-more drops its footer, and the next scroll asks for that page again.
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
            // A load-more for page 37 that fails resets page to 7, so the next scroll's +30 asks
            // for 37 again.
            page = page - 30;
            canLoadMore = true;
        }
    }

    /**
     * With no loading footer at the end nothing is added, but load-more is still switched off.
     */
    public void onShowNoMore() {
        //移除加载显示, 添加目前已经全部加载完毕
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;

    }

    /**
     * doInBackground reads page, pagesize and categoryId from the fields when it runs, so they
     * must be set before this call.
     */
    public void getData() {
        request(5);
    }

}
