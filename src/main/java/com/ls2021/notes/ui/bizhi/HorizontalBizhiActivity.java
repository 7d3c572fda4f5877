/*
 * Shows a pull-to-refresh, two-column grid of images loaded page by page through request code 6.
 * getData calls request(6). doInBackground fetches pagesize items of the current page, and
 * onSuccess parses the JSON into PicassoImageBeans appended to items, the list the adapter and
 * span lookup share. Refresh resets page to 0, which clears the list when the response arrives.
 * Scrolling to the end adds a LoadingBean footer and requests page + 1; isLoadingData and
 * canLoadMore keep these from overlapping. When the page 4 response arrives, the footer becomes a
 * LoadingEndBean. bindAdListener overwrites random images of the newest page with express ads.
 */
package com.ls2021.notes.ui.bizhi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HorizontalBizhiActivity extends BaseHttpActivity implements
        SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    protected MultiTypeAdapter adapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set true only after a page has been appended. onLoadMore clears it before loading, so a
     * burst of scroll events starts one load.
     */
    protected boolean canLoadMore = false;
    /**
     * Cleared by both onSuccess and onFailure, which reopens refresh and load-more.
     */
    protected boolean isLoadingData = false;
    /**
     * The same list is handed to the adapter and read by the span lookup, so each change must be
     * followed by a notify call.
     */
    List<Object> items = new ArrayList<>();
    private static final int SPAN_COUNT = 2;
    /**
     * Zero-based page index. A page 0 response clears the list; a page 4 response ends paging.
     */
    private int page = 0;
    private int pagesize = 20;

    private static final int LIST_ITEM_COUNT = 30;
    private static final int AD_POSITION = 3;

    Random random;

    private ImageView mBack;
    private TextView tvTitle;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi);
        setHeadVisibility(View.GONE);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white));
        StatusBarCompat.changeToLightStatusBar(this);
        App.getInstance().addActivity(this);

        mBack = (ImageView) findViewById(R.id.mBack);
        mBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("横屏壁纸");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(this,
                SPAN_COUNT);
        // Footer beans take the full row of 2 spans and images take 1. For example, 5 images plus
        // a LoadingBean give spans 1,1,1,1,1 then 2 at position 5, so the footer sits on its own
        // row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                return (item instanceof LoadingBean || item instanceof LoadingEndBean) ? SPAN_COUNT : 1;
            }
        });

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        getData();

    }

        /**
         * Posting through the view queues the change on the UI thread, so the method can be called
         * from any callback.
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
        // Ignored while a load is in flight, so a pull during load-more does not start a second
        // request.
        if (!isLoadingData){
            onShowLoading();
            page = 0;
            getData();
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The footer is shown at once; the page request follows 100 ms later on the current
            // thread's looper.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The page is incremented only when the delayed task runs, and doInBackground
                    // reads it then.
                    page = page + 1;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case 6:
                // Uses page and pagesize as they stand when the background work runs, for example
                // page 2 with size 20.
                return action.getHorizontalImage(page, pagesize);
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // Flags are cleared and the spinner hidden before parsing, even when the result is
            // null or malformed.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            switch (requestCode) {
                case 6:
                    String data = (String) result;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.getString("code");
                        JSONObject value = jsonObject.getJSONObject("data");
                        // On page 0 the list is cleared before the code is checked, so a non-"0"
                        // refresh response leaves the grid empty.
                        if(page == 0){
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if ("0".equals(code)) {
                            JSONArray contLists = value.getJSONArray("list");
                            // Pages 0 to 3 are appended, at most 4 × 20 = 80 images. The page 4
                            // response is not appended; its footer is swapped for the end marker,
                            // and canLoadMore stays false.
                            if (page == 4) {
                                onShowNoMore();
                            } else {
                                // The LoadingBean footer is removed only when it is last and at
                                // least one other item exists.
                                if (items.size() > 1) {
                                    if (items.get(items.size() - 1) instanceof LoadingBean) {
                                        items.remove(items.size() - 1);
                                    }
                                }
                                // Records where this page's images start, for example 20 after one
                                // full page; bindAdListener picks ad slots from this index onward.
                                beforeItemsLength = items.size();
                                for (int i = 0; i < contLists.length(); i++) {
                                    // Each entry has its own try block, so an entry lacking "id"
                                    // or "sourceUrl" is skipped and the rest are still added.
                                    try {
                                        JSONObject imageJson = contLists.getJSONObject(i);
                                        String id = imageJson.getString("id");
                                        String sourceUrl = imageJson.getString("sourceUrl");
                                        PicassoImageBean imageBean = new PicassoImageBean();
                                        imageBean.setId(id);
                                        imageBean.setImg(sourceUrl);
                                        items.add(imageBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                // Load-more is re-enabled only after a page has been appended.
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
        // Same reset as success, but canLoadMore stays false, so scrolling cannot load again until
        // a refresh succeeds.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The footer becomes the end marker only when a LoadingBean is last; otherwise the list is
     * untouched, but load-more is still disabled.
     */
    public void onShowNoMore() {
        if (items.size() > 1) {
            if (items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }
        canLoadMore = false;
    }

    public void getData() {
        request(6);
    }

    private TTAdNative mTTAdNative;
    private List<TTNativeExpressAd> mData;
    /**
     * Index of the first item of the most recently appended page.
     */
    int beforeItemsLength = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private void loadListAd() {
        // Display width in pixels is passed as the express width with height 0. Up to 3 ads are
        // requested in one call.
        Display display = getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        //创建feed广告请求类型参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945497544")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(w, 0)
                .setAdCount(3)
                .build();
        //请求广告，加载到广告后插入列表并渲染
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("xxx","message = "+message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty ad list changes nothing in the grid.
                if (ads == null || ads.isEmpty()) {
                    return;
                }

                bindAdListener(ads);
            }
        });
    }

    /**
     * Each ad replaces an item rather than being inserted, so the list length never changes. The
     * index is drawn from [beforeItemsLength, size) and then lowered by one when above 1. For
     * example, with beforeItemsLength 20, size 40 and a fraction of 0.5: 30 becomes 29; a fraction
     * of 0 gives 20, which becomes 19, the last item of the previous page.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        int position;
        for (TTNativeExpressAd ad:ads) {
            double fraction = Math.random();
            double tempPos = fraction * (items.size()-beforeItemsLength) + beforeItemsLength;
            // The cast truncates toward zero, so the result never reaches items.size().
            position = (int)tempPos;
            if(position > 1){
                position = position - 1;
            }
            // Two ads can draw the same index, and the later one overwrites the earlier.
            items.set(position,ad);
            // Render is triggered after placement; this method makes no adapter notify call.
            ad.render();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, and it closes the screen.
        if (v.getId() == R.id.mBack){
            finish();
        }
    }
}
