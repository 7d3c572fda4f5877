/*
 * Loads pages of video wallpapers into a two-column grid. getData issues a request with
 * REQUEST_CODE_VIDEO, doInBackground fetches the page named by the page field, and onSuccess
 * parses the JSON into VideowpBean items, drops repeats and keyword matches, and appends them to
 * items. The refresh, scroll and result callbacks share items, itemUrls, page, pageInitValue,
 * canLoadMore and isLoadingData. When page equals pageInitValue the response is a first page and
 * replaces the list, while later pages are appended behind a loading footer. The span lookup reads
 * items by adapter position, so changes to items are followed by notifyDataSetChanged.
 */
package com.ls2021.notes.ui.bizhi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.ls.videowallpaper.VideoWallpaper;
import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.BaseAppcompatHttpActivity;
import com.ls2021.notes.ui.bizhi.multitype.MultiTypeAdapter;
import com.ls2021.notes.ui.bizhi.multitype.OnLoadMoreListener;
import com.ls2021.notes.utils.RecyclerViewNoBugGridLayoutManager;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.ThemeUtils;
import com.ls2021.notes.utils.entity.BiZhiViewBinder;
import com.ls2021.notes.utils.entity.BizhiBean;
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of hot video wallpapers loaded with REQUEST_CODE_VIDEO. Pull to refresh jumps to a new
 * random start page, and reaching the end of the list fetches the next page.
 */
public class BiZhiMainAppActivity extends BaseAppcompatHttpActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

  /**
   * Two columns: each video cell takes one span, while the header and the footer beans take both.
   */
  private static final int SPAN_COUNT = 2;
  protected SwipeRefreshLayout swipeRefreshLayout;
  private ImageView iv_search;
  protected RecyclerView recyclerView;
  protected MultiTypeAdapter adapter;

  /**
   * canLoadMore gates the scroll listener, and isLoadingData keeps refresh and load-more from
   * starting a request while one is marked in progress.
   */
  protected boolean canLoadMore = false;

  protected boolean isLoadingData = false;

  Toolbar toolbar;

  VideowpViewBinder videowpViewBinder;

  private SharedPreferencesSettings sps;

  /**
   * A mixed list in display order: an optional BizhiBean header, VideowpBean cells and a trailing
   * LoadingBean or LoadingEndBean footer.
   */
  List<Object> items = new ArrayList<>();

  /**
   * Image URLs of the videos already in items. It is used only to drop repeated entries and is
   * cleared together with items on a first page.
   */
  List<String> itemUrls = new ArrayList<>();

  /**
   * page is the value passed to getHotVideos. The 40 here is replaced in onCreate by a random
   * value from 0 to 2999, and load-more then steps page by 40 while pagesize asks for 30 videos
   * per request.
   */
  private int page = 40;
  private int pageInitValue = 40;
  private int pagesize = 30;


  private VideoWallpaper mVideoWallpaper = new VideoWallpaper();
  private Random random;

  /**
   * Size of items just before the current page's videos are appended, counting the header when it
   * was added on this page.
   */
  int beforeItemsLength = 0;

  /**
   * Reads the current theme from ThemeUtils and applies it. onCreate calls this before
   * super.onCreate and setContentView so the inflated views, and the colorPrimary read by
   * getColorPrimary, come from that theme.
   */
  private void initTheme() {
    ThemeUtils.Theme currentTheme = ThemeUtils.getCurrentTheme(this);
    ThemeUtils.changeTheme(this, currentTheme);
  }

  /**
   * resolveAttribute with resolveRefs true follows a colour reference to its final value, so data
   * holds the colour as an int for setBackgroundColor.
   */
  public int getColorPrimary() {
    TypedValue typedValue = new TypedValue();
    getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
    return typedValue.data;
  }

  @SuppressLint("WrongViewCast")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    initTheme();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_multi_search);
    setHeadVisibility(View.GONE);
    App.getInstance().addActivity(this);
    toolbar = findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(getColorPrimary());
    toolbar.setBackgroundColor(getColorPrimary());
    toolbar.setTitle(R.string.tab3);
    toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_color));
    toolbar.collapseActionView();
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    sps = new SharedPreferencesSettings(this);
    random = new Random();
    // start from a random page so each visit shows different videos
    page = random.nextInt(3000);
    // Recording the start page lets onSuccess tell a first page from a load-more page. For
    // example, a start of 1234 gives later pages 1274 and 1314, and only 1234 clears the list.
    pageInitValue = page;
    recyclerView = this.findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);
    swipeRefreshLayout = findViewById(R.id.refresh_layout);
    swipeRefreshLayout.setOnRefreshListener(this);
    adapter = new MultiTypeAdapter();
    videowpViewBinder = new VideowpViewBinder(mVideoWallpaper);
    adapter.register(BizhiBean.class, new BiZhiViewBinder());
    adapter.register(VideowpBean.class, videowpViewBinder);
    adapter.register(LoadingBean.class, new LoadingViewBinder());
    adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

    // When a video cell is tapped, the whole current items list is handed to App.setItems.
    videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
      @Override
      public void onItemClick() {
        App.setItems(items);
      }
    });
    RecyclerViewNoBugGridLayoutManager mLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
    mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // position indexes items directly, so items has to hold exactly what the adapter is
        // showing.
        Object obj = items.get(position);
        if (obj instanceof LoadingBean || obj instanceof LoadingEndBean || obj instanceof BizhiBean) {
          return SPAN_COUNT;
        } else {
          return 1;
        }
      }
    });
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setAdapter(adapter);
    // canLoadMore is cleared before loading, so repeated bottom-of-list callbacks start only one
    // request. It is set back to true after a non-empty page has been shown or a load-more failed.
    recyclerView.addOnScrollListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        if (canLoadMore) {
          canLoadMore = false;
          doLoadDataAgain();
        }
      }
    });

    // This is the first load. Because page equals pageInitValue, its result replaces the list and
    // adds the header.
    getData();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_search:
        startActivity(new Intent(BiZhiMainAppActivity.this, VideowpSearchActivity.class));
        break;

      case R.id.ll_image:
        startActivity(new Intent(BiZhiMainAppActivity.this, ImageBizhiActivity.class));
        break;

      case R.id.ll_image_category:
        startActivity(new Intent(BiZhiMainAppActivity.this, ImageBizhiCategoryActivity.class));
        break;

      case R.id.ll_video:
        startActivity(new Intent(BiZhiMainAppActivity.this, VideoBizhiActivity.class));
        break;

      case R.id.ll_video_category:
        startActivity(new Intent(BiZhiMainAppActivity.this, VideoBiZhiCategoryActivity.class));
        break;

      default:
        break;
    }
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
      page = new Random().nextInt(3000);
      pageInitValue = page;
      getData();
      isLoadingData = true;
    }
  }

  /**
   * Shows a LoadingBean footer first, then requests the next page after 100 ms. The footer is
   * removed in onSuccess when the page has data or the request fails, or it is turned into
   * LoadingEndBean by onShowNoMore.
   */
  public void doLoadDataAgain() {
    // Nothing happens while a request is marked in progress. isLoadingData turns true only when
    // the delayed runnable runs.
    if (!isLoadingData) {
      items.add(new LoadingBean());
      adapter.setItems(items);
      adapter.notifyDataSetChanged();
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Steps by 40, for example from 1234 to 1274. The null-result path in onSuccess
          // subtracts the same 40 so the page is asked for again.
          page = page + 40;
          getData();
          isLoadingData = true;
        }
      }, 100);
    }
  }

  /**
   * An HttpException yields null, and onSuccess then only drops a load-more footer.
   */
  @Override
  public Object doInBackground(int requestCode, String id) {
    // Only REQUEST_CODE_VIDEO fetches anything. page and pagesize are read when this runs, so it
    // uses the value last set by onCreate, onRefresh or the load-more runnable.
    switch (requestCode) {
      case SealHttpAction.REQUEST_CODE_VIDEO: {
        try {
          return action.getHotVideos(page, pagesize);
        } catch (HttpException e) {
          e.printStackTrace();
          return null;
        }
      }
      default:
        return null;
    }
  }

  @Override
  public void onSuccess(int requestCode, Object result) {
    // The flags are reset before any parsing. canLoadMore stays false unless a non-empty page is
    // shown below or a failed load-more restores it.
    try {
      isLoadingData = false;
      canLoadMore = false;
      onHideLoading();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A null result on a first page, or one with no trailing footer, changes nothing except the
    // flags and the spinner.
    if (result == null) {
      // A failed load-more drops its footer, and the next scroll asks for that page again.
      if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
        items.remove(items.size() - 1);
        adapter.notifyDataSetChanged();
        page = page - 40;
        canLoadMore = true;
      }
      return;
    }
    switch (requestCode) {
      case SealHttpAction.REQUEST_CODE_VIDEO: {
        String json = (String) result;
        try {
          JSONObject resuObj = new JSONObject(json);
          String msg = resuObj.getString("msg");
          JSONObject reObj = resuObj.getJSONObject("res");

          // A first page clears the list before msg is checked, so a first page whose msg is not
          // "ok" leaves the grid empty.
          if (page == pageInitValue) {
            items.clear();
            itemUrls.clear();
            adapter.notifyDataSetChanged();
          }
          // Any other msg adds nothing and leaves canLoadMore false.
          if ("ok".equals(msg)) {
            JSONArray videoList = reObj.getJSONArray("videowp");
            // An empty array turns a trailing footer into LoadingEndBean. On a first page the list
            // was just cleared, so the grid stays empty.
            if (videoList.length() == 0) {
              onShowNoMore();
            } else {
              // Removes the load-more footer before appending. The size > 1 check leaves a lone
              // item in place.
              if (items.size() > 1) {
                Object last = items.get(items.size() - 1);
                if (last instanceof LoadingBean) {
                  items.remove(items.size() - 1);
                }
              }
              // Only a first page gets the full-width BizhiBean header, placed ahead of its
              // videos.
              if (page == pageInitValue) {
                items.add(new BizhiBean());
              }
              beforeItemsLength = items.size();
              for (int i = 0; i < videoList.length(); i++) {
                try {
                  JSONObject videoJson = videoList.getJSONObject(i);
                  VideowpBean bean = new VideowpBean();
                  // tag is optional and defaults to an empty string. Every other field is read
                  // with getString or getJSONObject, so a missing key throws, and the catch below
                  // skips just that video.
                  String tag = "";
                  if (videoJson.has("tag")) {
                    tag = videoJson.getString("tag");
                  }
                  bean.setTag(tag);
                  bean.setVideo(videoJson.getString("video"));
                  bean.setDuration(videoJson.getString("duration"));
                  bean.setFavnum(videoJson.getString("favnum"));
                  bean.setCategory(videoJson.getString("category"));
                  String img = videoJson.getString("img");
                  bean.setImg(img);
                  // The user object is stored as its JSON text.
                  bean.setUser(videoJson.getJSONObject("user").toString());
                  bean.setId(videoJson.getString("id"));
                  bean.setViewVideo(videoJson.getString("view_video"));
                  String name = videoJson.getString("name");
                  bean.setNickname(name);
                  // skip duplicates and filter out items by keywords in tag and name
                  if (!itemUrls.contains(img)) {
                    // With App.isShowAd true and App.qudao not equal to the compared channel
                    // string, each new image is kept without keyword checks. Otherwise a video is
                    // kept only if its tag and name contain none of the listed keywords. The list
                    // used when App.isShowAd is false checks one extra keyword against both tag
                    // and name.
                    if (App.isShowAd) {
                      if (!"yingyongbao".equals(App.qudao)) {
                        items.add(bean);
                        itemUrls.add(img);
                      } else if (!tag.contains("车模") && !tag.contains("女") && !tag.contains("网红") && !tag.contains("性感")
                              && !name.contains("颜") && !name.contains("女") && !name.contains("千与千寻")
                              && !name.contains("爱") && !name.contains("清纯") && !name.contains("喵") && !name.contains("娘")
                              && !name.contains("停") && !name.contains("婷") && !name.contains("模") && !name.contains("少")
                              && !name.contains("妇") && !name.contains("姐") && !name.contains("玉") && !name.contains("性")
                              && !name.contains("夏美酱") && !name.contains("兔") && !name.contains("1080") && !name.contains(
                              "大") && !name.contains("美人")
                      ) {
                        items.add(bean);
                        itemUrls.add(img);
                      }
                    } else if (!tag.contains("车模") && !tag.contains("女") && !tag.contains("网红") && !tag.contains("性感")
                        && !tag.contains("动感") && !name.contains("颜") && !name.contains("女")
                        && !name.contains("千与千寻") && !name.contains("爱")
                        && !name.contains("动感")
                        && !name.contains("清纯")
                        && !name.contains("喵")
                        && !name.contains("娘") && !name.contains("停") && !name.contains("婷") && !name.contains("模")
                        && !name.contains("少") && !name.contains("妇") && !name.contains("姐") && !name.contains("玉")
                        && !name.contains("性") && !name.contains("夏美酱") && !name.contains("兔") && !name.contains(
                        "1080") && !name.contains("大") && !name.contains("美人")
                    ) {
                      items.add(bean);
                      itemUrls.add(img);
                    }
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }

              adapter.setItems(items);
              adapter.notifyDataSetChanged();
              // This is set even if every video on the page was filtered out or failed to parse,
              // so the next scroll asks for the following page.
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
   * Turns a trailing LoadingBean into LoadingEndBean and clears canLoadMore so further scrolling
   * requests nothing. Without a trailing footer, only the flag changes.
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

  public void getData() {
    // REQUEST_CODE_VIDEO is the code that both doInBackground and onSuccess switch on.
    request(SealHttpAction.REQUEST_CODE_VIDEO);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflates the menu whose action_search item onOptionsItemSelected handles.
    getMenuInflater().inflate(R.menu.menu_bizhi_main, menu);

    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // action_search opens the search screen. Other items, including the home-as-up arrow, go to
    // the superclass.
    if (id == R.id.action_search) {
      startActivity(new Intent(BiZhiMainAppActivity.this, VideowpSearchActivity.class));
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

}
