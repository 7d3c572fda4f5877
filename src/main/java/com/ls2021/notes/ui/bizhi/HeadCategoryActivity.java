/*
 * Shows categories in a two-column grid fed by one request code. getData calls request,
 * doInBackground fetches the page named by the page field, and onSuccess parses the "category"
 * array into HeadCategoryBean items appended to items. onRefresh resets page to 0, which onSuccess
 * treats as a first page that clears the list first. doLoadDataAgain adds a LoadingBean footer and
 * asks for page + 1 after a short delay. The result callbacks reset the isLoadingData and
 * canLoadMore flags and hide the spinner.
 */
package com.ls2021.notes.ui.bizhi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.BaseHttpActivity;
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

/**
 * Grid of categories loaded with REQUEST_CODE_HEAD_CATEGORY. page is a page index that starts at
 * 0 and advances by 1, with 21 entries per page.
 */
public class HeadCategoryActivity extends BaseHttpActivity implements SwipeRefreshLayout.OnRefreshListener {

  /**
   * Category cells take one column; only the loading and end footers span both.
   */
  private static final int SPAN_COUNT = 2;
  protected SwipeRefreshLayout swipeRefreshLayout;
  protected RecyclerView recyclerView;
  protected MultiTypeAdapter adapter;

  protected boolean canLoadMore = false;

  protected boolean isLoadingData = false;

  /**
   * Categories in display order, possibly followed by a footer bean. The span lookup indexes this
   * list by adapter position.
   */
  List<Object> items = new ArrayList<>();

  private int page = 0;
  private int pagesize = 21;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_multi);
    setHeadVisibility(View.GONE);
    App.getInstance().addActivity(this);
    findViewById(R.id.mBack).setVisibility(View.GONE);
    TextView tvTitle = findViewById(R.id.tvTitle);
    tvTitle.setText("分类");
    recyclerView = this.findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);
    swipeRefreshLayout = findViewById(R.id.refresh_layout);
    swipeRefreshLayout.setOnRefreshListener(this);
    adapter = new MultiTypeAdapter();
    adapter.register(HeadCategoryBean.class, new HeadCategoryViewBinder());
    adapter.register(LoadingBean.class, new LoadingViewBinder());
    adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
    RecyclerViewNoBugGridLayoutManager mLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
    mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        Object obj = items.get(position);
        if (obj instanceof LoadingBean || obj instanceof LoadingEndBean) {
          return SPAN_COUNT;
        } else {
          return 1;
        }
      }
    });
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
      }
    });

    getData();
  }

  /**
   * Both this method and onHideLoading post the change to the view's message queue, so
   * setRefreshing runs on the UI thread.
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
    if (!isLoadingData) {
      onShowLoading();
      page = 0;
      getData();
      isLoadingData = true;
    }
  }

  /**
   * For example, page 2 becomes 3 after the 100 ms delay, asking for the next 21 entries.
   * onSuccess removes the footer added here once a non-empty page arrives, or onShowNoMore turns
   * it into an end marker when the page is empty.
   */
  public void doLoadDataAgain() {
    if (!isLoadingData) {
      items.add(new LoadingBean());
      adapter.setItems(items);
      adapter.notifyDataSetChanged();
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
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
    switch (requestCode) {
      case SealHttpAction.REQUEST_CODE_HEAD_CATEGORY: {

        // page and pagesize are read when this runs, so the value set by onRefresh or
        // doLoadDataAgain is used.
        return action.getHeadCategory(page, pagesize);
      }
      default:
        return null;
    }
  }

  @Override
  public void onSuccess(int requestCode, Object result) {
    try {
      isLoadingData = false;
      canLoadMore = false;
      onHideLoading();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A null result only resets the flags and the spinner, and any trailing footer stays in the
    // list.
    if (result == null) {
      return;
    }
    switch (requestCode) {
      case SealHttpAction.REQUEST_CODE_HEAD_CATEGORY: {
        String json = (String) result;
        try {
          JSONObject resuObj = new JSONObject(json);
          String msg = resuObj.getString("msg");
          JSONObject reObj = resuObj.getJSONObject("res");

          // Page 0 clears the list before msg is checked, so a refresh whose msg is not "success"
          // empties the grid.
          if (page == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
          }
          // This response is accepted only when msg is "success"; any other value adds nothing and
          // leaves canLoadMore false.
          if ("success".equals(msg)) {
            JSONArray categoryList = reObj.getJSONArray("category");
            if (categoryList.length() == 0) {
              onShowNoMore();
            } else {
              // Drops the load-more footer before appending. The size > 1 check leaves a lone item
              // in place.
              if (items.size() > 1) {
                Object last = items.get(items.size() - 1);
                if (last instanceof LoadingBean) {
                  items.remove(items.size() - 1);
                }
              }
              for (int i = 0; i < categoryList.length(); i++) {
                try {
                  // _id, name and img are all required: a missing key throws, and the catch skips
                  // only that entry. No de-duplication is done, so a repeated entry appears twice.
                  JSONObject categoryJson = categoryList.getJSONObject(i);
                  String categoryId = categoryJson.getString("_id");
                  String name = categoryJson.getString("name");
                  String img = categoryJson.getString("img");
                  HeadCategoryBean bean = new HeadCategoryBean();
                  bean.set_id(categoryId);
                  bean.setName(name);
                  bean.setImg(img);
                  items.add(bean);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }

              adapter.setItems(items);
              adapter.notifyDataSetChanged();
              // This is set after every non-empty array, even when every entry failed to parse.
              canLoadMore = true;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onFailure(int requestCode, int apiErrorCode, Object result) {
    try {
      isLoadingData = false;
      canLoadMore = false;
      onHideLoading();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Turns a trailing LoadingBean into LoadingEndBean and clears canLoadMore. Without a trailing
   * footer, only the flag changes.
   */
  public void onShowNoMore() {
    if (items.size() > 1) {
      Object last = items.get(items.size() - 1);
      if (last instanceof LoadingBean) {
        items.remove(items.size() - 1);
        items.add(new LoadingEndBean());
        adapter.notifyDataSetChanged();
      }
    }
    canLoadMore = false;
  }

  /**
   * The request code must match the case in doInBackground and in onSuccess.
   */
  public void getData() {
    request(SealHttpAction.REQUEST_CODE_HEAD_CATEGORY);
  }

}
