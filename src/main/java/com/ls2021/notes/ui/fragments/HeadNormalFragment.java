/*
 * Loads pages of avatars through BaseAsyncLazyFragment's request cycle: initData asks for the
 * first page, pull to refresh starts again at skip 0, and reaching the grid's end adds a spinner
 * row and asks for the next skip after a short delay. onSuccess parses the JSON reply into the
 * items list the adapter shows, drops the spinner row and turns paging back on; an empty page
 * replaces the spinner with an end row. canLoadMore and isLoadingData keep one request at a time.
 */
package com.ls2021.notes.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.multitype.MultiTypeAdapter;
import com.ls2021.notes.ui.bizhi.multitype.OnLoadMoreListener;
import com.ls2021.notes.utils.RecyclerViewNoBugGridLayoutManager;
import com.ls2021.notes.utils.entity.HeadImageBean;
import com.ls2021.notes.utils.entity.HeadImageViewBinder;
import com.ls2021.notes.utils.entity.LoadingBean;
import com.ls2021.notes.utils.entity.LoadingEndBean;
import com.ls2021.notes.utils.entity.LoadingEndViewBinder;
import com.ls2021.notes.utils.entity.LoadingViewBinder;
import com.ls2021.notes.utils.entity.UserEntity;
import com.ls2021.notes.utils.network.SealHttpAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Avatar grid of the "new" (type 1) or "hot" (type 2) tab, paged from skip 0 by pagesize; each
 * avatar opens HeadDetailActivity (HeadImageViewBinder).
 */
public class HeadNormalFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    private static final int SPAN_COUNT = 2;
    private int page = 0;
    private int pagesize = 20;
    /**
     * 1 or 2 from newInstance, sent to the server as is; stays 1 when no arguments were given.
     */
    private int type = 1;

    public static Fragment newInstance(int type) {
        HeadNormalFragment fragment = new HeadNormalFragment();
        Bundle args = new Bundle();
        // Stored as a string and parsed back in initView, so it must hold an integer.
        args.putString("type", String.valueOf(type));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_notitle;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            type = Integer.parseInt(args.getString("type"));
        }
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(HeadImageBean.class, new HeadImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager mGridLayoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Spinner and end rows span both columns; avatars take one each.
                Object item = items.get(position);
                return (item instanceof LoadingBean || item instanceof LoadingEndBean) ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Cleared before the load so the repeated scroll events while the last row is
                // visible queue no more pages.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    public void onShowLoading() {
        // Posted rather than set directly, so the change runs from the view's message queue
        // instead of inside the caller.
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
        if (!isLoadingData) {
            onShowLoading();
            page = 0;
            getData();
            // Blocks a second refresh or a load-more until onSuccess or onFailure clears it.
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The spinner row shows at once; onSuccess removes it when the page arrives.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // Skip and flag change only when the delayed task runs, 100 ms after the spinner row
            // was added; a refresh in that gap is not yet blocked.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skip steps by pagesize: 0, 20, 40 and so on.
                    page = page + pagesize;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        if (requestCode == SealHttpAction.REQUEST_CODE_HEAD_HOME) {
            // type and skip are read when the request runs, so they must be set before getData.
            return action.getHeadHome(type, page, pagesize);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Any reply ends the load; paging stays off unless a non-empty page is added below.
        isLoadingData = false;
        canLoadMore = false;
        onHideLoading();
        if (result == null || requestCode != SealHttpAction.REQUEST_CODE_HEAD_HOME) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject((String) result);
            String msg = jsonObject.getString("msg");
            JSONArray avatars = jsonObject.getJSONObject("res").getJSONArray("avatar");
            // skip 0 is a first load or a refresh: the list starts over.
            if (page == 0) {
                items.clear();
                // The adapter is told at once, so the old avatars vanish even if the reply turns
                // out empty or unsuccessful.
                adapter.notifyDataSetChanged();
            }
            // A reply whose msg is not "success" adds nothing and leaves paging off.
            if (!"success".equals(msg)) {
                return;
            }
            // An empty page ends paging; for skip 0 there is no spinner row, so no end row appears
            // either.
            if (avatars.length() == 0) {
                onShowNoMore();
                return;
            }
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
            }
            for (int i = 0; i < avatars.length(); i++) {
                // A malformed entry is skipped; the rest of the page is still added.
                try {
                    JSONObject object = avatars.getJSONObject(i);
                    HeadImageBean headImageBean = new HeadImageBean();
                    headImageBean.setId(object.getString("id"));
                    // The tag array is kept as its JSON text.
                    headImageBean.setTag(object.getJSONArray("tag").toString());
                    headImageBean.setThumb(object.getString("thumb"));
                    JSONObject userJson = object.getJSONObject("user");
                    UserEntity user = new UserEntity();
                    user.setName(userJson.getString("name"));
                    user.setViptime(userJson.getString("viptime"));
                    user.setAuth(userJson.getString("auth"));
                    user.setFollower(userJson.getString("follower"));
                    user.setAvatar(userJson.getString("avatar"));
                    // getBoolean throws if isvip is missing or not readable as a boolean, skipping
                    // the entry.
                    user.setIsvip(userJson.getBoolean("isvip"));
                    user.setId(userJson.getString("id"));
                    headImageBean.setUserEntity(user);
                    items.add(headImageBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // Turned on after any non-empty page, so the end is found only by asking once more:
            // pages of 20 and 5 lead to a third request that returns 0 and shows the end row.
            canLoadMore = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        isLoadingData = false;
        canLoadMore = false;
        onHideLoading();
    }

    public void onShowNoMore() {
        // Only a trailing spinner row is swapped for the end row; otherwise the list is left as
        // is.
        if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    public void getData() {
        // Sends the request only; the caller sets page beforehand.
        request(SealHttpAction.REQUEST_CODE_HEAD_HOME);
    }
}
