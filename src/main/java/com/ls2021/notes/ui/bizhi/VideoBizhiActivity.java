/*
 * Lists hot video wallpapers in a two-column grid with pull-to-refresh and paging on scroll. Each
 * load calls getData, which issues REQUEST_CODE_VIDEO. doInBackground passes the current page and
 * pagesize to getHotVideos, and onSuccess parses the reply into VideowpBean rows appended to the
 * shared items list. page starts at a random value and moves in steps of 40, and pageInitValue
 * keeps that start so onSuccess can tell a fresh load from an appended one. isLoadingData and
 * canLoadMore gate the load paths, and a LoadingBean or LoadingEndBean at the end of items shows a
 * pending or finished load.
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
import com.ls2021.notes.utils.network.SealHttpAction;
import com.ls2021.notes.utils.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a grid of hot video wallpapers fetched with REQUEST_CODE_VIDEO. The start offset is random,
 * and entries are filtered by tag, name and duplicate img.
 */
public class VideoBizhiActivity extends BaseHttpActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final int SPAN_COUNT = 2;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    /**
     * img values of the rows in items, used to skip an entry whose img is already shown; cleared
     * together with items on a fresh load.
     */
    List<String> itemUrls = new ArrayList<>();
    /**
     * Value sent to getHotVideos; replaced by a random start in onCreate and onRefresh and raised
     * by 40 for each load-more.
     */
    private int page = 40;
    /**
     * Start of the current sequence; a reply that arrives while page equals it is treated as a
     * fresh load and clears the list.
     */
    private int pageInitValue = 40;
    /**
     * Sent with page on every request.
     */
    private int pagesize = 30;
    private ImageView mBack;
    private TextView tvTitle;
    /**
     * Handed to the item binder built in onCreate.
     */
    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();
    private Random random;
    /**
     * Size of items just before a page's entries are appended, recorded in onSuccess.
     */
    int beforeItemsLength = 0;
    VideowpViewBinder videowpViewBinder;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi);
        setHeadVisibility(View.GONE);
        App.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarCompat.changeToLightStatusBar(this);
        mBack = (ImageView) findViewById(R.id.mBack);
        mBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("视频壁纸");
        random = new Random();
        // nextInt(3000) gives a start from 0 to 2999; copying it to pageInitValue makes the first
        // reply count as a fresh load.
        page = random.nextInt(3000);
        pageInitValue = page;

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        videowpViewBinder = new VideowpViewBinder(mVideoWallpaper);
        adapter.register(VideowpBean.class, videowpViewBinder);
        //footer
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        // Clicking an item hands the current items list to App.setItems.
        videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {
                App.setItems(items);
            }
        });
        //Change Layout Manager
        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        //Set Span Size Look Up
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                // Footer beans fill both columns so the marker gets its own row; each wallpaper
                // takes one cell, two per row.
                return item instanceof LoadingBean || item instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        //Add Scroll Listener
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore is cleared before loading, so repeated scroll callbacks near the end
                // start only one load. It is set again after a non-empty "ok" page or a failed
                // load-more.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        getData();
    }


    public void onShowLoading() {
        // Posting runs the change through the view's message queue, so it works even before the
        // view is laid out.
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
        // A pull is ignored while a request is outstanding; page and pageInitValue are set to the
        // same new random value, so onSuccess clears the list and itemUrls before adding the
        // reply.
        if (!isLoadingData) {
            onShowLoading();
            page = new Random().nextInt(3000);
            pageInitValue = page;
            getData();
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The footer shows at once, and the request follows 100 ms later; for example, with
            // page at 1200 the delayed step requests 1240.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            //doLoadMore
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = page + 40;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        // Null is returned for other request codes and when getHotVideos throws HttpException,
        // which sends onSuccess into its null branch.
        Object result = null;
        if (requestCode == SealHttpAction.REQUEST_CODE_VIDEO) {
            try {
                result = action.getHotVideos(page, pagesize);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Flags and spinner are reset before the result is looked at, so every reply ends the
        // loading state.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the null result came from a fresh load there is no footer to drop, so page stays as
        // it is and canLoadMore stays false until a refresh.
        if (result == null) {
            // A failed load-more drops its footer, and the next scroll asks for that page again.
            if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                // For example, a failed request at 1240 sets page back to 1200, and the next
                // load-more adds 40 to reach 1240 again.
                page = page - 40;
                canLoadMore = true;
            }
            return;
        }
        String response = "";
        if (requestCode == SealHttpAction.REQUEST_CODE_VIDEO) {
            response = (String) result;
            try {


                // The reply must hold a msg string and a res object; if either is missing, the
                // outer catch swallows the JSONException and the list is unchanged.
                JSONObject jsonObject = new JSONObject(response);
                String msg = jsonObject.getString("msg");
                JSONObject resJsonObject = jsonObject.getJSONObject("res");
                // Emptied before msg is checked, so a fresh load whose msg is not ok leaves the
                // grid empty.
                if (page == pageInitValue) {
                    items.clear();
                    itemUrls.clear();
                    adapter.notifyDataSetChanged();
                }
                if ("ok".equals(msg)) {
                    JSONArray videowpJsonArray = resJsonObject.getJSONArray("videowp");
                    // An empty videowp array ends paging through onShowNoMore.
                    if (videowpJsonArray.length() == 0) {
                        onShowNoMore();
                    } else {
                        // 移除加载项
                        if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {
                            items.remove(items.size() - 1);
                        }
                        beforeItemsLength = items.size();
                        for (int i = 0; i < videowpJsonArray.length(); i++) {
                            try {
                                // Every field, including the nested user object, is read before
                                // any filter runs, so an entry missing one of them throws and is
                                // skipped by the inner catch.
                                JSONObject entry = videowpJsonArray.getJSONObject(i);
                                VideowpBean info = new VideowpBean();
                                String tag = entry.getString("tag");
                                info.setTag(tag);
                                info.setVideo(entry.getString("video"));
                                info.setDuration(entry.getString("duration"));
                                info.setFavnum(entry.getString("favnum"));
                                info.setCategory(entry.getString("category"));
                                String img = entry.getString("img");
                                info.setImg(img);
                                info.setUser(entry.getJSONObject("user").toString());
                                info.setId(entry.getString("id"));
                                info.setViewVideo(entry.getString("view_video"));
                                String nickname = entry.getString("name");
                                info.setNickname(nickname);
                                // An entry is dropped when its img is already listed or when its
                                // tag or name contains any substring checked below. Only kept
                                // entries add their img to itemUrls, so a dropped entry does not
                                // block a later one with the same img.
                                if (itemUrls.contains(img))
                                    continue;
                                if (tag.contains("车模"))
                                    continue;
                                if (tag.contains("女"))
                                    continue;
                                if (tag.contains("网红"))
                                    continue;
                                if (tag.contains("性感"))
                                    continue;
                                if (nickname.contains("颜"))
                                    continue;
                                if (nickname.contains("女"))
                                    continue;
                                if (nickname.contains("千与千寻"))
                                    continue;
                                if (nickname.contains("爱"))
                                    continue;
                                if (nickname.contains("清纯"))
                                    continue;
                                if (nickname.contains("喵"))
                                    continue;
                                if (nickname.contains("娘"))
                                    continue;
                                if (nickname.contains("停"))
                                    continue;
                                if (nickname.contains("婷"))
                                    continue;
                                if (nickname.contains("模"))
                                    continue;
                                if (nickname.contains("少"))
                                    continue;
                                if (nickname.contains("妇"))
                                    continue;
                                if (nickname.contains("姐"))
                                    continue;
                                if (nickname.contains("玉"))
                                    continue;
                                if (nickname.contains("性"))
                                    continue;
                                if (nickname.contains("夏美酱"))
                                    continue;
                                if (nickname.contains("兔"))
                                    continue;
                                if (nickname.contains("1080"))
                                    continue;
                                if (nickname.contains("大"))
                                    continue;
                                if (nickname.contains("美人"))
                                    continue;
                                items.add(info);
                                itemUrls.add(img);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Set even when every entry on the page was filtered out, so a further
                        // scroll requests the next step of 40.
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
            // Unlike a null result in onSuccess, a failure leaves page and any loading footer as
            // they are while still clearing canLoadMore.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowNoMore() {
        // The loading footer becomes the end marker only when it is last and has an item before
        // it; canLoadMore is cleared in every case.
        if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    public void getData() {
        // REQUEST_CODE_VIDEO is the code doInBackground and onSuccess act on; the request uses
        // whatever page holds at call time.
        request(SealHttpAction.REQUEST_CODE_VIDEO);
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
