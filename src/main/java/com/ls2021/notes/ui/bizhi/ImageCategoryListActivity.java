/*
 * Shows a two-column grid of images for the category named by the intent extras "type" and
 * "typeName", loading it in pages through the base class's request, doInBackground and
 * onSuccess/onFailure cycle. Pull-to-refresh resets page to 40 and reloads, while scrolling to the
 * end appends a full-width LoadingBean footer and requests the next page. onSuccess parses
 * "res.vertical" into PicassoImageBean rows, clearing the grid first when page is 40 and appending
 * otherwise; an empty array turns the footer into an end marker. The flags isLoadingData and
 * canLoadMore, shared by these methods, decide whether a refresh or a load-more may start a
 * request.
 */
package com.ls2021.notes.ui.bizhi;

import android.graphics.Color;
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
import com.ls2021.notes.utils.entity.PicassoImageBean;
import com.ls2021.notes.utils.entity.PicassoImageViewBinder;
import com.ls2021.notes.utils.network.SealHttpAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageCategoryListActivity extends BaseHttpActivity implements SwipeRefreshLayout.OnRefreshListener {
    //圖片分類詳情
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    /**
     * Becomes true after a successful, non-empty page has been parsed, and becomes false in every
     * other outcome. Load-more can therefore only start after a page has arrived.
     */
    protected boolean canLoadMore = false;
    /**
     * Set to true after onRefresh or doLoadDataAgain issue a request, and cleared in both
     * onSuccess and onFailure. While it is true, both of those methods do nothing.
     */
    protected boolean isLoadingData = false;
    protected MultiTypeAdapter adapter;
    private static final int SPAN_COUNT = 2;
    /**
     * This one list object is handed to the adapter by setItems and is also read directly by the
     * span lookup. It holds images plus at most a trailing LoadingBean or LoadingEndBean row.
     */
    List<Object> items = new ArrayList<>();
    private String type;
    private ImageView iv_back, iv_search;
    private TextView tv_title;
    /**
     * 40 is both the starting value and the reset value. onSuccess compares page with 40 to choose
     * between replacing the grid and appending to it. Each load-more adds pagesize worth, for
     * example 40, then 60, then 80.
     */
    private int page = 40;
    private int pagesize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_category_image_list_multi);
        setHeadVisibility(View.GONE);
        App.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);
        // Read later in doInBackground as the category argument of the request.
        type = getIntent().getStringExtra("type");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_titleNew);
        tv_title.setText(getIntent().getStringExtra("typeName"));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Declares that item changes never resize the RecyclerView itself, which lets it skip a
        // relayout of its own bounds.
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Each registered class is drawn by its own binder. Image rows, the loading footer and the
        // end marker can therefore share the one items list.
        adapter = new MultiTypeAdapter();
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Loading and end-marker rows take SPAN_COUNT, so they fill a whole row as a footer.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads items rather than asking the adapter. This is correct only while items is
                // the list the adapter currently shows.
                Object item = items.get(position);
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        //上拉加载更多
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore is cleared before loading starts, so further scroll callbacks cannot
                // queue a second load before this one finishes.
                if (canLoadMore) {
                    canLoadMore = false;
                    //具体的加载数据的工作
                    doLoadDataAgain();
                }
            }
        });
        // Initial load with page at 40, so onSuccess treats the result as a first page and
        // replaces the list.
        getData();
    }

    public void onShowLoading() {
        // The change is posted through the view, so it runs later from the UI thread's message
        // queue rather than immediately.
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
        // A pull is ignored while a refresh or load-more request is outstanding. The spinner shown
        // here is hidden again by onSuccess or onFailure.
        if (!isLoadingData) {
            onShowLoading();
            // Resetting page before getData matters because doInBackground reads page when it
            // builds the request. onSuccess also uses page to clear the old rows.
            page = 40;
            getData();
            isLoadingData = true;
        }
    }

    //上拉加载更多时具体的加载数据的工作
    public void doLoadDataAgain() {
        // The LoadingBean footer is added and drawn at once, while the request itself is posted
        // 100 ms later on a Handler of the current thread. page advances by 20 inside that
        // runnable, before getData reads it, for example from 40 to 60.
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = page + 20;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    /**
     * Builds the response for a request code passed to request(). It returns null for any other
     * code. type, page and pagesize are read at this moment, so page must already hold the wanted
     * value.
     */
    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            //图片分类列表详情
            case SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST:
                return action.getImageCategoryImageList(type, page, pagesize);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        try {
            // The flags and spinner are reset before the response is looked at. A null obj or a
            // parse error still leaves the screen idle, with canLoadMore false.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (obj != null) {
            switch (requestCode) {
                //图片分类列表详情
                case SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST:
                    String backData = (String) obj;
                    PicassoImageBean item;
                    try {
                        JSONObject json = new JSONObject(backData);
                        String status = json.getString("msg");
                        JSONObject res = json.getJSONObject("res");
                        // The clear happens before the status check. A first page whose "msg" is
                        // not "success" therefore still empties the grid and shows nothing new.
                        if (page == 40) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (!"success".equals(status))
                            return;
                        JSONArray vertical = res.getJSONArray("vertical");
                        String views;
                        String ncos;
                        String rank;
                        String sourceType;
                        String tag;
                        String wp;
                        String xr;
                        String cr;
                        String favs;
                        String atime;
                        String id;
                        String desc;
                        String thumb;
                        String img;
                        String cid;
                        String url;
                        String rule;
                        String preview;
                        String store;
                        // An empty array means no more data. The footer is swapped for the end
                        // marker and canLoadMore stays false, so scrolling stops loading until a
                        // refresh succeeds.
                        if (vertical.length() == 0) {
                            onShowNoMore();
                            return;
                        }
                        // Removes the trailing loading footer before new rows are appended. The
                        // size check means a list holding only that footer keeps it.
                        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                            items.remove(items.size() - 1);
                        }
                        for (int i = 0; i < vertical.length(); i++) {
                            // Each entry is parsed inside its own try block, so a malformed entry
                            // is logged and skipped while the rest are still added. Every field
                            // read here, including ones not copied to the bean, must be present;
                            // otherwise getString or getJSONArray throws and that entry is
                            // dropped.
                            try {
                                JSONObject entry = vertical.getJSONObject(i);
                                views = entry.getString("views");
                                ncos = entry.getString("ncos");
                                rank = entry.getString("rank");

                                sourceType = entry.getString("source_type");

                                // JSON array fields are kept as their JSON text, for example
                                // ["a","b"], not as parsed lists.
                                tag = entry.getJSONArray("tag").toString();
                                wp = entry.getString("wp");
                                xr = entry.getString("xr");
                                cr = entry.getString("cr");
                                favs = entry.getString("favs");

                                atime = entry.getString("atime");
                                id = entry.getString("id");
                                desc = entry.getString("desc");
                                thumb = entry.getString("thumb");
                                img = entry.getString("img");
                                cid = entry.getJSONArray("cid").toString();

                                url = entry.getJSONArray("url").toString();
                                rule = entry.getString("rule");
                                preview = entry.getString("preview");
                                store = entry.getString("store");
                                item = new PicassoImageBean();
                                item.setViews(views);
                                item.setNcos(ncos);
                                item.setRank(rank);
                                item.setSourceType(sourceType);
                                item.setWp(wp);
                                item.setFavs(favs);

                                item.setAtime(atime);
                                item.setId(id);
                                item.setThumb(thumb);
                                item.setImg(img);
                                item.setCid(cid);

                                item.setRule(rule);
                                item.setPreview(preview);

                                items.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Re-enables load-more only after rows were appended.
                        canLoadMore = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int error_code, Object obj) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The footer is swapped for a LoadingEndBean only when it is the last item and the list has
     * more than one entry. canLoadMore is cleared in every case. A refresh removes the end marker
     * again, because page 40 clears items.
     */
    public void onShowNoMore() {
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    //网络请求获取数据
    public void getData() {
        // Issues the single request code that doInBackground and onSuccess switch on. The response
        // arrives in onSuccess or onFailure.
        request(SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST);
    }
}
