/*
 * Shows wallpaper categories from one paged request in a two-column grid with pull-to-refresh.
 * getData starts the request whose code both doInBackground and onSuccess switch on.
 * doInBackground asks for pagesize categories at page, and onSuccess turns the JSON reply into
 * category beans appended to items, which the adapter and the span lookup both read. isLoadingData
 * blocks a second refresh while one is pending, and onSuccess clears the list when a parsed reply
 * is for page 0.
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
import com.ls2021.notes.utils.entity.PicassoCategoryBean;
import com.ls2021.notes.utils.entity.PicassoCategoryViewBinder;
import com.ls2021.notes.utils.network.SealHttpAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageBizhiCategoryActivity extends BaseHttpActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    private static final int SPAN_COUNT = 2;

    /**
     * Cleared by every reply and set true only after a non-empty page is appended.
     */
    protected boolean canLoadMore = false;
    /**
     * True from the start of a refresh or load-more request until onSuccess or onFailure runs.
     */
    protected boolean isLoadingData = false;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;

    List<Object> items = new ArrayList<>();

    private ImageView mBack;
    private TextView tvTitle;

    /**
     * Index of the page asked for: 0 on open and after refresh, one higher per load-more; a parsed
     * reply while it is 0 replaces the whole list.
     */
    private int page = 0;
    /**
     * Number of categories asked for per request.
     */
    private int pagesize = 21;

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
        tvTitle.setText("图片壁纸分类");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(PicassoCategoryBean.class, new PicassoCategoryViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        final GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Footer rows take both columns and each category takes one cell, so categories appear two
        // per row. It indexes items, the same list the adapter is given.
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
            }
        });
        // First load, made with page 0, so the reply replaces items.
        getData();
    }

    /**
     * Both spinner methods post to the refresh layout, so setRefreshing runs later on the UI
     * thread rather than inside the calling callback.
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
        // Ignored while a request is pending; the old categories stay on screen until onSuccess
        // clears them for page 0.
        if (!isLoadingData) {
            onShowLoading();

            // 有分页的接口,每次刷新恢复成初始的page值
            page = 0;
            getData();
            isLoadingData = true;
        }
    }

    /**
     * Appends a loading footer, then after 100 ms moves page on by one and asks for it; onSuccess
     * later removes the footer, or onShowNoMore swaps it for the end footer. Example: from page 0
     * the next request asks for page 1 with 21 categories.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            new Handler().postDelayed(new Runnable() {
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
        // Other request codes return null, which onSuccess skips.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY:

                // action is inherited; the reply is expected to be a JSON string, which onSuccess
                // casts to String.
                return action.getImageCategory(page, pagesize);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Flags are reset and the spinner hidden before parsing, whatever the reply holds, so bad
        // JSON or a msg other than "success" leaves canLoadMore false.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY:
                    String res = (String) result;
                    try {
                        JSONObject resObj = new JSONObject(res);
                        String msg = resObj.getString("msg");
                        JSONObject obj = resObj.getJSONObject("res");
                        // The clear runs before msg is checked, so a page-0 reply with a msg other
                        // than "success" still empties the list.
                        if (page == 0) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if ("success".equals(msg)) {
                            JSONArray jsonArray = obj.getJSONArray("category");
                            if (jsonArray.length() == 0) {
                                // 没有更多了
                                onShowNoMore();
                            } else {
                                // Removes the load-more footer only when the list holds more than
                                // that footer alone.
                                if (items.size() > 1
                                        && items.get(items.size() - 1) instanceof LoadingBean) {
                                    items.remove(items.size() - 1);
                                }
                                // 倒序添加分类
                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    try {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        // Each getString throws on a missing key, so an entry
                                        // lacking any field but atime is skipped by the catch
                                        // below while the rest still load.
                                        String count = jsonObj.getString("count");
                                        String ename = jsonObj.getString("ename");
                                        String rname = jsonObj.getString("rname");
                                        String coverTemp = jsonObj.getString("cover_temp");
                                        String name = jsonObj.getString("name");
                                        String cover = jsonObj.getString("cover");
                                        String rank = jsonObj.getString("rank");
                                        String icover = jsonObj.getString("icover");
                                        String atime = "";
                                        // atime is optional and stays an empty string when the key
                                        // is absent.
                                        if (jsonObj.has("atime")) {
                                            atime = jsonObj.getString("atime");
                                        }
                                        String type = jsonObj.getString("type");
                                        String id = jsonObj.getString("id");
                                        String cover2 = jsonObj.getString("picasso_cover");
                                        PicassoCategoryBean bean = new PicassoCategoryBean();
                                        bean.setCount(count);
                                        bean.setEname(ename);
                                        bean.setRname(rname);
                                        bean.setCoverTemp(coverTemp);
                                        bean.setName(name);
                                        bean.setCover(cover);
                                        bean.setRank(rank);
                                        bean.setIcover(icover);
                                        bean.setAtime(atime);
                                        bean.setType(type);
                                        bean.setId(id);
                                        bean.setPicassoCover(cover2);
                                        // With App.isShowAd true every parsed category is shown;
                                        // otherwise categories whose name is "动漫" or "美女" are left
                                        // out, and the test looks at name only.
                                        if (App.isShowAd) {
                                            items.add(bean);
                                        } else if (!"动漫".equals(name) && !"美女".equals(name)) {
                                            items.add(bean);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                // Set even when the filter left nothing from this page, so a later
                                // load-more still asks for the next page.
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
        // Only the flags and the spinner are reset; items and page stay as they are, including any
        // trailing load-more footer.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps a trailing load-more footer for the end footer when the list holds more than that
     * footer, and in every case stops load-more; an empty first page leaves the list empty.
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
     * Starts the category request; its code selects the branch in doInBackground and onSuccess.
     */
    public void getData() {
        request(SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mBack) {
            finish();
        }
    }
}
