/*
 * Shows a two-column grid of head images for the category named by the "type" extra, and loads the
 * list in pages under request code 4, which doInBackground and onSuccess handle. Each sequence
 * starts at a random offset below 20, and each load-more adds 30 to it. onSuccess treats page
 * equal to pageInitValue as a first page and clears the old items. While more data loads, a
 * LoadingBean row sits at the end of the list; it is swapped for a LoadingEndBean when a response
 * has no avatars. canLoadMore and isLoadingData decide whether a scroll or pull-to-refresh may
 * start another load.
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
import com.ls2021.notes.utils.entity.HeadImageBean;
import com.ls2021.notes.utils.entity.HeadImageViewBinder;
import com.ls2021.notes.utils.entity.LoadingBean;
import com.ls2021.notes.utils.entity.LoadingEndBean;
import com.ls2021.notes.utils.entity.LoadingEndViewBinder;
import com.ls2021.notes.utils.entity.LoadingViewBinder;
import com.ls2021.notes.utils.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadCategoryListActivity extends BaseHttpActivity implements SwipeRefreshLayout.OnRefreshListener {
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * Set to true only after a non-empty page has been added. It is cleared when the scroll
     * listener fires, on every response or failure, and when the end is reached.
     */
    protected boolean canLoadMore = false;
    /**
     * Set after getData is called from refresh or load-more, and cleared in onSuccess and
     * onFailure. The first load from onCreate does not set it.
     */
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    private final static int SPAN_COUNT = 2;
    /**
     * Offset sent as the page argument of the list request. The initial 40 is overwritten in
     * onCreate before any request is made.
     */
    private int page = 40;
    private int pagesize = 20;
    /**
     * Offset at which the current sequence began. Matching it tells onSuccess that a response is a
     * first page, so the previous items are cleared.
     */
    private int pageInitValue = 40;
    private ImageView iv_back, iv_search;
    private TextView tv_title;
    private String type;
    Random random;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_category_image_list_multi);
        setHeadVisibility(View.GONE);
        App.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);
        type = getIntent().getStringExtra("type");
        random = new Random();
        // nextInt(20) yields 0 to 19, so each visit and each refresh can start at a different
        // point in the category.
        page = random.nextInt(20);
        pageInitValue = page;
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_titleNew);
        tv_title.setText(getIntent().getStringExtra("typeName"));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(HeadImageBean.class, new HeadImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Loading and end rows span both columns, and image rows take one. For example, items
        // [image, image, LoadingBean] give spans 1, 1, 2, so the footer sits alone on a full-width
        // row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions are looked up in the activity's own items list, so that list must stay
                // in step with what the adapter is showing.
                Object o = items.get(position);
                if (o instanceof LoadingBean || o instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore is cleared before loading so that further scroll callbacks do not
                // queue more loads before a response resets the flags.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        getData();
    }

    public void onShowLoading() {
        // The call is posted to the view's queue, so the refresh indicator changes on the UI
        // thread after any pending work on that view.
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
        // A refresh picks a new random start and sets pageInitValue to the same value, so the
        // response is treated as a first page and replaces the list.
        if (!isLoadingData) {
            onShowLoading();
            page = random.nextInt(20);
            pageInitValue = page;
            getData();
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The loading footer is shown at once. onSuccess removes it when more items arrive,
            // and onShowNoMore replaces it with the end marker.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            Handler mHandler = new Handler();
            // After a 100 ms delay the offset advances by 30 while pagesize stays 20. For example,
            // a start of 7 gives later requests at 37 and 67.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page += 30;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        // Only code 4 makes a network call. Other codes return null, and onSuccess skips a null
        // result.
        switch (requestCode) {
            case 4:
                return action.getHeadCategoryHeadList(type, page, pagesize);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // The flags are reset before the response is parsed. If parsing throws, canLoadMore
            // stays false and scrolling cannot load more until a refresh succeeds.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            switch (requestCode) {
                case 4:
                    String res = (String) result;
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String msg = jsonObject.getString("msg");
                        JSONObject content = jsonObject.getJSONObject("res");
                        // The clear happens before msg is checked, so a first page whose msg is
                        // not "success" leaves an empty grid.
                        if (page == pageInitValue) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if ("success".equals(msg)) {
                            JSONArray avatars = content.getJSONArray("avatar");
                            // An empty avatar array is read as the end of the category.
                            if (avatars.length() == 0) {
                                onShowNoMore();
                            } else {
                                // The trailing loading footer is dropped before the new rows are
                                // appended. The size check leaves a footer in place if it is the
                                // only item.
                                if (items.size() > 1) {
                                    Object lastOne = items.get(items.size() - 1);
                                    if (lastOne instanceof LoadingBean) {
                                        items.remove(items.size() - 1);
                                    }
                                }
                                for (int i = 0; i < avatars.length(); i++) {
                                    // Each entry has its own try block, so an entry with a missing
                                    // field is skipped and the rest are still added. The bean is
                                    // added only after all of its fields have been read.
                                    try {
                                        JSONObject object = avatars.getJSONObject(i);
                                        String thumb = object.getString("thumb");
                                        JSONArray tag = object.getJSONArray("tag");
                                        // The tags are kept as the text of the JSON array, such as
                                        // ["a","b"], rather than as a list.
                                        String tagStr = tag.toString();
                                        String id = object.getString("id");
                                        HeadImageBean headImageBean = new HeadImageBean();
                                        headImageBean.setId(id);
                                        headImageBean.setTag(tagStr);
                                        headImageBean.setThumb(thumb);
                                        JSONObject userJson = object.getJSONObject("user");
                                        String name = userJson.getString("name");
                                        String viptime = userJson.getString("viptime");
                                        String auth = userJson.getString("auth");
                                        String follower = userJson.getString("follower");
                                        String avatar = userJson.getString("avatar");
                                        boolean isvip = userJson.getBoolean("isvip");
                                        String userId = userJson.getString("id");
                                        UserEntity user = new UserEntity();
                                        user.setName(name);
                                        user.setViptime(viptime);
                                        user.setAuth(auth);
                                        user.setFollower(follower);
                                        user.setAvatar(avatar);
                                        user.setIsvip(isvip);
                                        user.setId(userId);
                                        headImageBean.setUserEntity(user);
                                        items.add(headImageBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                // Loading more is enabled again only after a page that actually
                                // contained avatars.
                                canLoadMore = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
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
    }

    public void onShowNoMore() {
        // The swap happens only when the last item is a loading footer and the list holds more
        // than one item. An empty first page therefore shows no end marker.
        if (items.size() > 1) {
            Object lastOne = items.get(items.size() - 1);
            if (lastOne instanceof LoadingBean) {
                items.remove(items.size() - 1);
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }
        canLoadMore = false;
    }

    public void getData() {
        // Code 4 must match the cases in doInBackground and onSuccess.
        request(4);
    }
}
