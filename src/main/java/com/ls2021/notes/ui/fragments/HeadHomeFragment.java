/*
 * Shows a grid of recommendation groups for one feed type, starting from a random page offset and
 * loading later offsets as the user scrolls, with pull-to-refresh picking a new start. newInstance
 * stores the type in the arguments; initView reads it back, chooses the starting page, builds the
 * adapter and wires the scroll listener to doLoadDataAgain. getData issues REQUEST_CODE_HEAD_HOME,
 * doInBackground fetches type, page and pagesize, and onSuccess turns each recommendation into a
 * full-width title row followed by its image cells. pageInitValue tells onSuccess whether a
 * response starts a fresh list.
 */
package com.ls2021.notes.ui.fragments;

import android.annotation.SuppressLint;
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
import com.ls2021.notes.utils.entity.HeadCategoryBean;
import com.ls2021.notes.utils.entity.HeadImageBean;
import com.ls2021.notes.utils.entity.HeadImageViewBinder;
import com.ls2021.notes.utils.entity.HeadRecommendImageBean;
import com.ls2021.notes.utils.entity.HeadRecommendImageViewBinder;
import com.ls2021.notes.utils.entity.LoadingBean;
import com.ls2021.notes.utils.entity.LoadingEndBean;
import com.ls2021.notes.utils.entity.LoadingEndViewBinder;
import com.ls2021.notes.utils.entity.LoadingViewBinder;
import com.ls2021.notes.utils.entity.UserEntity;
import com.ls2021.notes.utils.network.SealHttpAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HeadHomeFragment extends BaseAsyncLazyFragment  implements SwipeRefreshLayout.OnRefreshListener{
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    int beforeItemsLength = 0;
    private static final int SPAN_COUNT = 2;
    /**
     * Offset sent to the server; the 40 here is replaced by a random value in initView before any
     * request.
     */
    private int page = 40;
    /**
     * Starting offset of the current list; onSuccess clears the items only when page still equals
     * it.
     */
    private int pageInitValue = 40;
    private int pagesize = 20;
    private int type = 0;
    Random random;



    public static Fragment newInstance(int type) {
        HeadHomeFragment fragment = new HeadHomeFragment();
        Bundle args = new Bundle();
        // The type travels as a string and initView parses it back; without arguments type stays
        // 0.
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
        if(args!=null){
            type = Integer.parseInt(args.getString("type"));
        }
        random = new Random();
        // Starting offset is 0 to 199, or 0 to 49 when type is 4.
        page = random.nextInt(200);
        if(type==4){
            page = random.nextInt(50);
        }
        // Recorded after the draw so the first response is treated as a fresh list.
        pageInitValue=page;
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(HeadImageBean.class, new HeadImageViewBinder());
        adapter.register(HeadRecommendImageBean.class, new HeadRecommendImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        GridLayoutManager mGridLayoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                // Recommendation title rows and the loading and end footers take both columns;
                // image cells take one, giving two images per row.
                return (item instanceof LoadingBean || item instanceof LoadingEndBean
                        || item instanceof HeadRecommendImageBean
                ) ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore is cleared before loading so repeated scroll callbacks start only
                // one load; it becomes true again only after a successful non-empty page.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
    }

    @Override
    protected void initData() {
        //获取数据
        getData();
    }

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
        if (!isLoadingData) {
            onShowLoading();
            // A refresh draws a new random offset and updates pageInitValue, so its response
            // replaces the list instead of appending.
            page = random.nextInt(200);
            if(type==4){
                page = random.nextInt(50);
            }
            pageInitValue=page;
            getData();
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each further load advances the offset by 30: a start of 57 requests 87, then
                    // 117, while pageInitValue stays 57 so these responses append.
                    page = page + 30;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_HEAD_HOME:
                // The request code must match the one sent by getData.
                return action.getHeadHome(type, page, pagesize);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // Flags are reset and the spinner hidden before parsing, so a malformed response
            // cannot block later refreshes or loads.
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
            if (requestCode == SealHttpAction.REQUEST_CODE_HEAD_HOME) {
                String res = (String) result;
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String msg = jsonObject.getString("msg");
                    JSONObject result_json = jsonObject.getJSONObject("res");
                    // The check runs before msg is tested, so a non-success reply to the first
                    // page leaves the list empty.
                    if(page==pageInitValue){
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if ("success".equals(msg)) {
                        JSONArray recommends = result_json.getJSONArray("recommend");
                        // 列表数据为空
                        if (recommends.length()==0) {
                            // No recommendations ends paging: onShowNoMore turns the loading
                            // footer into an end marker and canLoadMore stays false.
                            onShowNoMore();
                            return;
                        }
                        // Drops the loading footer added by doLoadDataAgain, but only when the
                        // list holds more than one item.
                        if ((items.size()>1) && (items.get(items.size() - 1) instanceof LoadingBean)) {
                            items.remove(items.size() - 1);
                        }
                        beforeItemsLength = items.size();
                        JSONArray categoryjson = result_json.getJSONArray("category");
                        List<HeadCategoryBean > listcate = new ArrayList<>();
                        for (int m = 0; m < categoryjson.length(); m++) {
                            JSONObject categorylistitem = categoryjson.getJSONObject(m);
                            String coverimg = categorylistitem.getString("img");
                            String catenameitem = categorylistitem.getString("name");
                            String categoryId = categorylistitem.getString("_id");
                            HeadCategoryBean cateitem = new HeadCategoryBean();
                            cateitem.setImg(coverimg);
                            cateitem.setName(catenameitem);
                            cateitem.set_id(categoryId);
                            listcate.add(cateitem);
                        }
                        // Each recommendation adds a title row followed by one image cell per
                        // entry in its items array.
                        for (int i = 0; i < recommends.length(); i++) {
                            try {
                                JSONObject recommendJson = recommends.getJSONObject(i);
                                String title = recommendJson.getString("title");
                                String _id = recommendJson.getString("_id");
                                HeadRecommendImageBean recommend = new HeadRecommendImageBean();
                                recommend.set_id(_id);
                                recommend.setTitle(title);
                                items.add(recommend);

                                JSONArray info = recommendJson.getJSONArray("items");
                                for (int j = 0; j < info.length(); j++ ){
                                    JSONObject item = info.getJSONObject(j);
                                    String thumb = item.getString("thumb");
                                    // The tag array is kept as its JSON text rather than parsed
                                    // into separate values.
                                    String tag = item.getJSONArray("tag").toString();
                                    String id = item.getString("id");
                                    HeadImageBean headImageBean = new HeadImageBean();
                                    headImageBean.setId(id);
                                    headImageBean.setTag(tag);
                                    headImageBean.setThumb(thumb);
                                    JSONObject user = item.getJSONObject("user");
                                    String username = user.getString("name");
                                    String viptime = user.getString("viptime");
                                    String auth = user.getString("auth");
                                    String follower = user.getString("follower");
                                    String avatar = user.getString("avatar");
                                    // getBoolean and getString throw when a field is missing or of
                                    // the wrong type, which ends this recommendation early.
                                    boolean isVip = user.getBoolean("isvip");
                                    String userId = user.getString("id");
                                    UserEntity userEntity = new UserEntity();
                                    userEntity.setName(username);
                                    userEntity.setViptime(viptime);
                                    userEntity.setAuth(auth);
                                    userEntity.setFollower(follower);
                                    userEntity.setAvatar(avatar);
                                    userEntity.setIsvip(isVip);
                                    userEntity.setId(userId);
                                    headImageBean.setUserEntity(userEntity);
                                    items.add(headImageBean);
                                }
                            } catch (Exception e) {
                                // A failure partway through a recommendation keeps its title row
                                // and any images already added, then moves on to the next
                                // recommendation.
                                e.printStackTrace();
                            }
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Reached only after a successful page with recommendations; every other
                        // path leaves canLoadMore false.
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
        // Only a trailing loading footer is replaced with the end marker; with one item or fewer
        // nothing is added and only canLoadMore is cleared.
        if ((items.size()>1) && (items.get(items.size() - 1) instanceof LoadingBean)) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    public void getData() {
        // The request code sent here is the one doInBackground and onSuccess act on; other codes
        // return null or are ignored.
        request(SealHttpAction.REQUEST_CODE_HEAD_HOME);
    }


}
