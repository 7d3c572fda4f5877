/*
 * Searches video wallpapers by keyword through BaseHttpActivity's request cycle: getData flags the
 * load and calls request, doInBackground runs the search with the current key, offset and page
 * size, and onSuccess parses the JSON into grid items. The items list is shared with the adapter
 * and, on a tap, with App, so every change to it is followed by setItems and notifyDataSetChanged.
 * Two flags keep one request in flight at a time and let paging start only after a full page.
 */
package com.ls2021.notes.ui.bizhi;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Video wallpapers found by a keyword: the search button (or a pull to refresh) asks the first
 * page for the box's text, the end of the grid asks the next one, and each video opens
 * VideowpDetailActivity over this list.
 */
public class VideowpSearchActivity extends BaseHttpActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final int SPAN_COUNT = 2;
    private EditText et_search;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MultiTypeAdapter adapter;
    /**
     * Set true only after a page arrives with exactly pagesize entries; cleared when a next page
     * is asked for and when any reply ends.
     */
    private boolean canLoadMore = false;
    /**
     * True from getData until onSuccess or onFailure; blocks both a second refresh and a load-more
     * meanwhile.
     */
    private boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    /**
     * Image URLs already shown, used to drop repeated videos across pages; cleared with items on a
     * first-page reply.
     */
    List<String> itemUrls = new ArrayList<>();
    /**
     * Taken from the box only on refresh, so later pages keep searching the same word even if the
     * box is edited.
     */
    private String key = "";
    /**
     * An offset into the results, not a page number: 0, then 30, 60 and so on.
     */
    private int page = 0;
    private int pagesize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videowp_search);
        setHeadVisibility(View.GONE);
        App.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarCompat.changeToLightStatusBar(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        et_search = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        VideowpViewBinder videowpViewBinder = new VideowpViewBinder(new VideoWallpaper());
        videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {
                // Hands App the current list itself, loading and end rows included, when a video
                // is tapped.
                App.setItems(items);
            }
        });
        adapter.register(VideowpBean.class, videowpViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                // Loading and end rows fill both columns; videos take one each.
                return item instanceof LoadingBean || item instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both checks are needed because the scroll listener fires again on every scroll
                // while the last row is visible.
                if (canLoadMore && !isLoadingData) {
                    canLoadMore = false;
                    items.add(new LoadingBean());
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    page = page + pagesize;
                    getData();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                onRefresh();
                break;
        }
    }

    /** Searches the box's text from the first page; an empty box only asks for a keyword. */
    @Override
    public void onRefresh() {
        String text = et_search.getText().toString().trim();
        if (text.isEmpty()) {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // A refresh while a load runs is dropped; that load's endLoading still stops the spinner.
        if (!isLoadingData) {
            swipeRefreshLayout.setRefreshing(true);
            key = text;
            page = 0;
            getData();
        }
    }

    public void getData() {
        isLoadingData = true;
        request(SealHttpAction.REQUEST_CODE_VIDEO_SEARCH);
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        if (requestCode == SealHttpAction.REQUEST_CODE_VIDEO_SEARCH) {
            try {
                // On HttpException the result is null, and onSuccess returns at once for a null
                // result.
                return action.searchVideos(key, page, pagesize);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Run first so every exit below leaves the flags cleared and the spinner stopped;
        // canLoadMore is set again only if a page is parsed.
        endLoading();
        if (result == null || requestCode != SealHttpAction.REQUEST_CODE_VIDEO_SEARCH) {
            return;
        }
        try {
            JSONObject json = new JSONObject((String) result);
            if (page == 0) {
                items.clear();
                itemUrls.clear();
            }
            // Drops the spinner row that onLoadMore added before asking for this page.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
            }
            // Any other msg leaves the list as it is, already emptied for offset 0, with paging
            // off.
            if ("ok".equals(json.getString("msg"))) {
                JSONArray array = json.getJSONObject("res").getJSONArray("videowp");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject entry = array.getJSONObject(i);
                        VideowpBean bean = new VideowpBean();
                        // A missing tag is allowed here; a missing field in any getString below
                        // throws and skips only this entry.
                        bean.setTag(entry.optString("tag"));
                        bean.setVideo(entry.getString("video"));
                        bean.setDuration(entry.getString("duration"));
                        bean.setFavnum(entry.getString("favnum"));
                        bean.setCategory(entry.getString("category"));
                        String img = entry.getString("img");
                        bean.setImg(img);
                        bean.setUser(entry.getJSONObject("user").toString());
                        bean.setId(entry.getString("id"));
                        bean.setViewVideo(entry.getString("view_video"));
                        bean.setNickname(entry.getString("name"));
                        // Keyed on the image URL: a video whose image was already shown, on this
                        // page or an earlier one, is not added again.
                        if (!itemUrls.contains(img)) {
                            items.add(bean);
                            itemUrls.add(img);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A short page is the last one.
                canLoadMore = array.length() == pagesize;
                // An empty list here means the first page had no usable match, so a toast appears
                // instead of an end row.
                if (items.isEmpty()) {
                    Toast.makeText(this, R.string.search_none, Toast.LENGTH_SHORT).show();
                } else if (!canLoadMore) {
                    items.add(new LoadingEndBean());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a parse error too, so the grid always shows the list as it now stands.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        endLoading();
    }

    /**
     * Shared by success and failure; resetting canLoadMore means a failed page stops paging until
     * the next refresh.
     */
    private void endLoading() {
        isLoadingData = false;
        canLoadMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }
}
