/*
 * Shows wallpaper images from one paged request in a two-column grid, with pull-to-refresh and
 * loading of further pages on scroll. getData starts the request whose code both doInBackground
 * and onSuccess switch on. doInBackground asks for pagesize items at page, and onSuccess parses
 * the JSON reply into image beans appended to items, which the adapter and the span lookup share.
 * The isLoadingData and canLoadMore flags gate each new request. A LoadingBean footer at the end
 * of items marks a load-more in flight until onSuccess, onFailure or onShowNoMore takes it away.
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
import com.ls2021.notes.utils.entity.PicassoImageBean;
import com.ls2021.notes.utils.entity.PicassoImageViewBinder;
import com.ls2021.notes.utils.network.SealHttpAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageBizhiActivity extends BaseHttpActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    /**
     * Number of grid columns; the span lookup gives footer rows this full width so each sits alone
     * on its row.
     */
    private static final int SPAN_COUNT = 2;

    /**
     * True only after a non-empty page has been appended, or after a failed load-more has been
     * rolled back; onSuccess and onFailure both set it false first.
     */
    protected boolean canLoadMore = false;
    /**
     * Set just after a refresh or load-more starts a request and cleared by onSuccess or
     * onFailure; refresh and load-more both check it before starting a request.
     */
    protected boolean isLoadingData = false;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;

    List<Object> items = new ArrayList<>();

    private ImageView mBack;
    private TextView tvTitle;

    /**
     * Number of items just before a page's images are appended in onSuccess.
     */
    int beforeItemsLength = 0;

    /**
     * Start of the slice asked for; onCreate and onRefresh overwrite it, and it then rises by 20
     * per load-more.
     */
    private int page = 40;
    /**
     * Page value the current run began at; onSuccess treats a reply for this page as the first one
     * and clears the old list before appending.
     */
    private int pageInitValue = 40;
    private int pagesize = 20;

    Random random;

    /**
     * Sent with page to the image request; when it equals 4, the start page is drawn from 0..49
     * rather than 0..199.
     */
    private int type = 0;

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
        tvTitle.setText("图片壁纸");

        random = new Random();
        // Random start page in 0..199; for example 57 makes the first request ask for 57 and later
        // load-mores ask for 77, 97 and so on, while pageInitValue keeps 57.
        page = random.nextInt(200);
        if (type == 4) {
            page = random.nextInt(50);
        }
        pageInitValue = page;

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        final GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Footer beans fill both columns, while each image bean takes one cell, so images appear
        // two per row. It reads items by position, so items must be the same list the adapter
        // shows.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object object = items.get(position);
                if (object instanceof LoadingBean || object instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Cleared before loading so repeated scroll callbacks don't start a second
                // request. It is set back to true after a non-empty page arrives or a load-more
                // fails.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        // First load; page equals pageInitValue here, so onSuccess clears items before appending.
        getData();
    }

    /**
     * Both spinner methods post to the refresh layout instead of calling setRefreshing directly,
     * so the change is queued and runs later on the UI thread.
     */
    public void onShowLoading() {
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
        // Ignored while a request is pending; the current list stays visible until the reply
        // arrives, since onSuccess does the clearing.
        if (!isLoadingData) {
            onShowLoading();

            // 每次刷新随机选取新的起始页
            page = random.nextInt(200);
            if (type == 4) {
                page = random.nextInt(50);
            }
            // Resetting pageInitValue makes the reply count as a first page: a new start of 133
            // gives page == pageInitValue == 133, so the old list is cleared.
            pageInitValue = page;

            getData();
            isLoadingData = true;
        }
    }

    /**
     * Appends a loading footer at once. After 100 ms, unless a refresh has begun, it moves page on
     * by 20 and requests that slice. onSuccess or onFailure later removes the footer, or
     * onShowNoMore swaps it for the end footer.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A refresh begun in the meantime replaces the list; this page is not asked for.
                    if (isLoadingData) return;
                    // Example: with start 57 the first load-more asks for 77; if it fails,
                    // onFailure takes page back to 57, so the retry asks for 77 again.
                    page = page + 20;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        // Any other request code returns null, which onSuccess ignores.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_IMAGE_HOME:

                // action is inherited; the reply is expected to be a JSON string, which onSuccess
                // casts to String.
                return action.getImageHome(type, page, pagesize);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Flags are reset and the spinner hidden before parsing, whatever the reply holds, so bad
        // JSON or a msg other than "success" leaves canLoadMore false until a refresh.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_IMAGE_HOME:
                    String res = (String) result;
                    try {
                        JSONObject resObj = new JSONObject(res);
                        String msg = resObj.getString("msg");
                        JSONObject obj = resObj.getJSONObject("res");
                        // The clear runs before msg is checked, so a first-page reply whose msg is
                        // not "success" still empties the list.
                        if (page == pageInitValue) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }

                        if ("success".equals(msg)) {
                            JSONArray jsonArray = obj.getJSONArray("vertical");
                            if (jsonArray.length() == 0) {
                                // 没有更多了
                                onShowNoMore();
                            } else {
                                // Drops the load-more footer before appending, but only when items
                                // holds more than that footer alone.
                                if (items.size() > 1
                                        && items.get(items.size() - 1) instanceof LoadingBean) {
                                    items.remove(items.size() - 1);
                                }
                                beforeItemsLength = items.size();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        String views = jsonObj.getString("views");
                                        String ncos = jsonObj.getString("ncos");
                                        String rank = jsonObj.getString("rank");
                                        String source_type = jsonObj.getString("source_type");
                                        // Values read here and not kept still matter: getString
                                        // and getJSONArray throw on a missing key, so an entry
                                        // lacking any of them, such as "store", is skipped by the
                                        // catch below while the rest of the page still loads.
                                        jsonObj.getJSONArray("tag").toString();
                                        String wp = jsonObj.getString("wp");
                                        jsonObj.getString("xr");
                                        jsonObj.getString("cr");
                                        String favs = jsonObj.getString("favs");
                                        String atime = jsonObj.getString("atime");
                                        String id = jsonObj.getString("id");
                                        jsonObj.getString("desc");
                                        String thumb = jsonObj.getString("thumb");
                                        String img = jsonObj.getString("img");
                                        // cid keeps the whole array as JSON text, so the category
                                        // filter below matches by substring within that text.
                                        String cid = jsonObj.getJSONArray("cid").toString();
                                        jsonObj.getJSONArray("url").toString();
                                        String rule = jsonObj.getString("rule");
                                        String preview = jsonObj.getString("preview");
                                        jsonObj.getString("store");
                                        PicassoImageBean bean = new PicassoImageBean();
                                        bean.setViews(views);
                                        bean.setNcos(ncos);
                                        bean.setRank(rank);
                                        bean.setSourceType(source_type);
                                        bean.setWp(wp);
                                        bean.setFavs(favs);
                                        bean.setAtime(atime);
                                        bean.setId(id);
                                        bean.setThumb(thumb);
                                        bean.setImg(img);
                                        bean.setCid(cid);
                                        bean.setRule(rule);
                                        bean.setPreview(preview);
                                        // 跳过这两个分类的图片
                                        if (!cid.contains("4e4d610cdf714d2966000000") && !cid.contains("4e4d610cdf714d2966000003")) {
                                            items.add(bean);
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                // canLoadMore turns true even when the filter dropped every entry
                                // of the page, so the next scroll still asks for the following
                                // page.
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                canLoadMore = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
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
        // A failed load-more drops its footer, and the next scroll asks for that page again.
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            adapter.notifyDataSetChanged();
            page = page - 20;
            canLoadMore = true;
        }
    }

    /**
     * Called for an empty page: swaps a trailing load-more footer for the end footer and stops
     * load-more. When the list has no such footer, as after an empty first page, only the flag
     * changes.
     */
    public void onShowNoMore() {
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }


    /**
     * Starts the image request; its code selects the branch in doInBackground and onSuccess.
     */
    public void getData() {
        request(SealHttpAction.REQUEST_CODE_IMAGE_HOME);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mBack) {
            finish();
        }
    }
}
