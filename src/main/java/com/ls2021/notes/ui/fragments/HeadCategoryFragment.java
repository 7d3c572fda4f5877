/*
 * Shows a two-column grid of categories fetched page by page, with pull-to-refresh. initData and
 * onRefresh call getData, which issues REQUEST_CODE_HEAD_CATEGORY; doInBackground fetches the
 * current page, and onSuccess parses the returned JSON string into HeadCategoryBean entries in the
 * items list, the same list handed to the adapter and read by the span lookup. isLoadingData keeps
 * refreshes from overlapping, and page 0 marks a fresh list that replaces the old items.
 */
package com.ls2021.notes.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.multitype.MultiTypeAdapter;
import com.ls2021.notes.ui.bizhi.multitype.OnLoadMoreListener;
import com.ls2021.notes.utils.RecyclerViewNoBugGridLayoutManager;
import com.ls2021.notes.utils.entity.HeadCategoryBean;
import com.ls2021.notes.utils.entity.HeadCategoryViewBinder;
import com.ls2021.notes.utils.entity.LoadingBean;
import com.ls2021.notes.utils.entity.LoadingEndBean;
import com.ls2021.notes.utils.entity.LoadingEndViewBinder;
import com.ls2021.notes.utils.entity.LoadingViewBinder;
import com.ls2021.notes.utils.network.SealHttpAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HeadCategoryFragment extends BaseAsyncLazyFragment  implements SwipeRefreshLayout.OnRefreshListener{
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    /**
     * Set true only after a successful page with at least one category; cleared on every response,
     * failure or end of data.
     */
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    private static final int SPAN_COUNT = 2;

    /**
     * Page index sent to the server; 0 is the first page and tells onSuccess to clear the list
     * first.
     */
    private int page = 0;
    private int pagesize = 21;


    public static Fragment newInstance() {
        return new HeadCategoryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_notitle;
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(HeadCategoryBean.class, new HeadCategoryViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager mGridLayoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Indexes the fragment's items list, so positions only line up because onSuccess
                // passes this same list to adapter.setItems; loading and end footers take both
                // columns, each category takes one.
                Object item = items.get(position);
                return (item instanceof LoadingBean || item instanceof LoadingEndBean) ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    protected void initData() {
        //获取数据
        getData();
    }

    public void onShowLoading() {
        // The change to the refresh spinner is posted to the layout's queue rather than applied at
        // once.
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
        // While a request is outstanding, further pulls are ignored; isLoadingData is set after
        // getData and cleared by onSuccess or onFailure.
        if (!isLoadingData) {
            onShowLoading();
            page = 0;
            getData();
            isLoadingData = true;
        }
    }


    /**
     * Appends a loading footer and shows it, then after 100 ms moves to the next page and requests
     * it; onSuccess later removes the footer or onShowNoMore turns it into an end marker.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id)  {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_HEAD_CATEGORY:
                // The request code must match the one sent by getData.
                return action.getHeadCategory(page, pagesize);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // Flags are reset and the spinner hidden before any parsing, so a malformed response
            // cannot leave the fragment stuck in the loading state.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (result == null) {
                return;
            }
            if (requestCode == SealHttpAction.REQUEST_CODE_HEAD_CATEGORY) {
                String res = (String) result;
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String msg = jsonObject.getString("msg");
                    JSONObject result_json = jsonObject.getJSONObject("res");
                    // Clearing happens before msg is checked, so a non-success reply to page 0
                    // leaves the list empty.
                    if(page==0){
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if ("success".equals(msg)) {
                        JSONArray categoryjson = result_json.getJSONArray("category");
                        // 列表数据为空
                        if (categoryjson.length()==0) {
                            onShowNoMore();
                            return;
                        }
                        // The trailing loading footer is removed only when the list holds more
                        // than one item, matching the check in onShowNoMore.
                        if ((items.size()>1) && (items.get(items.size() - 1) instanceof LoadingBean)) {
                            items.remove(items.size() - 1);
                        }
                        // Walks the array backwards, so entries are appended in reverse server
                        // order: a response of A, B, C adds C, B, A.
                        for (int m = categoryjson.length() - 1; m >= 0; m--) {
                            try {
                                JSONObject categorylistitem = categoryjson.getJSONObject(m);
                                String _id = categorylistitem.getString("_id");
                                String catenameitem = categorylistitem.getString("name");
                                String coverimg = categorylistitem.getString("img");
                                HeadCategoryBean headcate = new HeadCategoryBean();
                                headcate.set_id(_id);
                                headcate.setName(catenameitem);
                                headcate.setImg(coverimg);
                                items.add(headcate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Reached only after a non-empty successful page; every other path leaves
                        // canLoadMore false.
                        canLoadMore = true;
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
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
        // With one item or fewer, or no trailing loading footer, no end marker is shown and only
        // canLoadMore is cleared.
        if ((items.size()>1) && (items.get(items.size() - 1) instanceof LoadingBean)) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    public void getData() {
        request(SealHttpAction.REQUEST_CODE_HEAD_CATEGORY);
    }


}
