/*
 * Shows the user's backup records page by page in a swipe-to-refresh list, and restores notes from
 * a tapped record. getData issues REQUEST_BACKUP_LIST, doInBackground answers it with
 * action.getFileBackupList for the current page, and onSuccess parses the JSON reply into
 * DataHistoryEntity rows appended to items, the list behind the MultiTypeAdapter. Refresh,
 * scroll-driven load-more and the result callbacks all share page, isLoadingData and canLoadMore.
 * A trailing LoadingBean or LoadingEndBean in items marks a pending or finished load. Tapping a
 * row downloads its file, deletes all notes through the presenter, then recreates one note per
 * blank-line-separated block.
 */
package com.ls2021.notes.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.injector.component.DaggerActivityComponent;
import com.ls2021.notes.injector.module.ActivityModule;
import com.ls2021.notes.model.SNote;
import com.ls2021.notes.mvp.presenters.impl.DataRecoverPresenter;
import com.ls2021.notes.mvp.views.impl.DataRecoverView;
import com.ls2021.notes.ui.bizhi.multitype.MultiTypeAdapter;
import com.ls2021.notes.ui.bizhi.multitype.OnLoadMoreListener;
import com.ls2021.notes.utils.DialogMaker;
import com.ls2021.notes.utils.FileUtils;
import com.ls2021.notes.utils.RecyclerViewNoBugGridLayoutManager;
import com.ls2021.notes.utils.entity.DataHistoryEntity;
import com.ls2021.notes.utils.entity.DataHistoryViewBinder;
import com.ls2021.notes.utils.entity.LoadingBean;
import com.ls2021.notes.utils.entity.LoadingEndBean;
import com.ls2021.notes.utils.entity.LoadingEndViewBinder;
import com.ls2021.notes.utils.entity.LoadingViewBinder;
import com.ls2021.notes.utils.network.download.DownLoadCallback;
import com.ls2021.notes.utils.network.download.DownloadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DataRecoverView {

    private int mCurrentNoteTypePage;
    /**
     * Filled by mActivityComponent.inject in initializeDependencyInjector and dereferenced from
     * onCreate on, so injection must already have run by then.
     */
    DataRecoverPresenter dataRecoverPresenter;
    private View layout_nodate;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private DataHistoryViewBinder dataHistoryViewBinder;
    protected MultiTypeAdapter adapter;
    /**
     * With one column every item fills the whole row.
     */
    private static final int SPAN_COUNT = 1;
    // 请求备份记录列表的请求码
    private static final int REQUEST_BACKUP_LIST = 7;
    /**
     * URL of the backup record tapped most recently.
     */
    private String fileUrl = "";
    /**
     * Set true only after a non-empty page has been appended; cleared as soon as a load-more
     * starts and by every result.
     */
    protected boolean canLoadMore = false;
    /**
     * Blocks a refresh or load-more while a request is out; set after a request is issued and
     * cleared in onSuccess and onFailure.
     */
    protected boolean isLoadingData = false;
    /**
     * Rows shown by the adapter: DataHistoryEntity items, possibly followed by a LoadingBean or
     * LoadingEndBean footer.
     */
    List<Object> items = new ArrayList<>();

    @Override
    protected void initializeDependencyInjector() {
        App application = (App) getApplication();
        this.mActivityComponent = DaggerActivityComponent.builder()
                .activityModule(new ActivityModule(this))
                .appComponent(application.getAppComponent())
                .build();
        // Through the generated members injector, this sets dataRecoverPresenter.
        this.mActivityComponent.inject(this);
    }

    private void initializePresenter() {
        dataRecoverPresenter.attachView(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        dataRecoverPresenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dataRecoverPresenter.onResume();
    }

    @Override
    protected void onPause() {
        // On pause, stop and destroy the presenter is told before the superclass runs, the reverse
        // of start and resume.
        dataRecoverPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        dataRecoverPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        dataRecoverPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_data_recover;
    }

    /**
     * Left empty; the restore flow on this screen reports its outcome with its own toasts in the
     * download callback.
     */
    @Override
    public void onLocalRecoverSuccess(){

    }

    @Override
    public void onLocalRecoverFuilure(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when no action bar has been installed, so this needs
        // the toolbar to be set up before this point.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App.getInstance().addActivity(this);

        mCurrentNoteTypePage = getIntent().getIntExtra("CurrentNoteType",
                SNote.NoteType.getDefault().getValue());

        // The view is attached before the presenter's onCreate is forwarded.
        initializePresenter();
        dataRecoverPresenter.onCreate(savedInstanceState);

        layout_nodate = findViewById(R.id.layout_nodate);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);


        adapter = new MultiTypeAdapter();
        dataHistoryViewBinder = new DataHistoryViewBinder();
        dataHistoryViewBinder.setOnItemClick(new DataHistoryViewBinder.OnItemClick() {
            @Override
            public void onItemClick(DataHistoryEntity entity) {
                // The chosen URL is stored, a progress dialog is shown, and the download callback
                // is set before addHandler receives the URL.
                fileUrl = entity.getFileUrl();
                DialogMaker.showProgressDialog(DataHistoryActivity.this, getString(R.string.text_data_recover_ing), true);
                DownloadManager downManager = DownloadManager.getInstance(DataHistoryActivity.this);
                downManager.setDownLoadCallback(new DownLoadCallback(){
                    @Override
                    public void onLoading(String url, int bytesWritten, int totalSize) {
                        super.onLoading(url, bytesWritten, totalSize);
                    }

                    @Override
                    public void onSuccess(String url, String filePath) {
                        super.onSuccess(url, filePath);
                        // Every note is deleted forever before any block is parsed, so a restore
                        // replaces the local notes instead of merging with them. Example:
                        // "T:A\nC:x\n\nT:B\nC:y" splits on the blank line into two blocks, giving
                        // two notes.
                        String fileContent = FileUtils.readFileSdcard(DataHistoryActivity.this, filePath);
                        dataRecoverPresenter.onDeleteAllForever();
                        List<String> list = Arrays.asList(fileContent.split("\n\n"));
                        for(String block:list) {
                            if (block == null) {
                                block = "";
                            }
                            block = block.trim();
                            String content, title = "";
                            // Blocks that are empty after trimming create no note.
                            if (!TextUtils.isEmpty(block)) {
                                // Example with title label T and content label C: "T:Shop\nC:milk"
                                // splits into "T:Shop\n" and "milk", giving title "Shop" and
                                // content "milk". A later "C:" stays in the content.
                                String parts[] = block.split(getString(R.string.note_content)+":", 2);
                                try {
                                    content = parts[1].trim();

                                    title = parts[0].trim().replace(getString(R.string.title)+":","");
                                    // Final copies so the anonymous Runnable can capture them.
                                    String finalTitle = title;
                                    String finalContent = content;
                                    // new Handler() binds to the looper of the thread running this
                                    // callback, so the runnable can run only after this method
                                    // returns: after the dialog is dismissed and the done toast is
                                    // shown.
                                    new Handler().postDelayed(new Runnable(){
                                        public void run() {
                                            dataRecoverPresenter.newNote(finalTitle, finalContent);
                                        }
                                    }, 200);

                                } catch (Exception e) {
                                    // A block without the content label leaves parts with one
                                    // element, so parts[1] throws. The whole block then becomes
                                    // content with an empty title.
                                    e.printStackTrace();
                                    title = "";
                                    content = block;

                                    String finalTitle = title;
                                    String finalContent = content;
                                    new Handler().postDelayed(new Runnable(){
                                        public void run() {
                                            dataRecoverPresenter.newNote(finalTitle, finalContent);
                                        }
                                    }, 200);
                                }
                            }
                        }
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(DataHistoryActivity.this,getText(R.string.recover_local_done), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String url, String error) {
                        super.onFailure(url, error);
                        // A failed download dismisses the dialog and shows the failure toast; no
                        // notes are deleted or created.
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(DataHistoryActivity.this,getText(R.string.recover_local_fail), Toast.LENGTH_SHORT).show();
                    }
                } );
                downManager.addHandler(fileUrl);
            }
        });

        // Only these three item classes have binders, so items must hold nothing else.
        adapter.register(DataHistoryEntity.class, dataHistoryViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // With SPAN_COUNT 1 both branches return 1; footers would span the full width only with a
        // larger count.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Indexes the activity's items list, so it relies on that list matching the
                // adapter's positions.
                Object item = items.get(position);
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) {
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
                // canLoadMore is cleared before loading, so further scroll events start no second
                // load until a result sets it again.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        // First load, with page still at 1.
        getData();
    }
    @Override
    protected void initToolbar() {
        super.initToolbar(toolbar);
        toolbar.setTitle("数据备份记录");
    }

    @Override
    public void onClick(View view) {
        // No view id is handled; every click reaches the empty default.
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void showToast(String s) {
        Toast.makeText(this,s,Toast.LENGTH_SHORT).show();
    }

    public void onShowLoading() {

        // The refreshing state is posted to the view's message queue rather than set directly.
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

        // A refresh that arrives while a load is running is ignored.
        if (!isLoadingData) {
            onShowLoading();
            // A refresh restarts at page 1, as the first load does; a page-1 response clears the
            // old rows.
            page = 1;
            getData();
            isLoadingData = true;
        }

    }

    /**
     * One-based page number, read when the request runs; raised before each load-more and lowered
     * again when that load fails.
     */
    private int page = 1;
    private int pagesize = 20;

    /**
     * The footer appears at once; after 100 ms the page is raised (1 becomes 2, for example) and
     * the request is sent.
     */
    public void doLoadDataAgain() {

        if (!isLoadingData) {

            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    page = page + 1;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    /**
     * 后台线程处理，请求备份记录列表
     */
    @Override
    public Object doInBackground(int request, String id) {

        // Reads page when it runs, so page must be updated before request is called; unknown
        // request codes return null.
        Object obj = null;
        switch (request) {

            case REQUEST_BACKUP_LIST:

                obj = action.getFileBackupList(page, pagesize);

                break;

            default:
                break;
        }
        return obj;
    }

    @Override
    public void onSuccess(int request, Object result) {

        String response = "";
        int code = 0;

        try {

            // Every result, including null, clears both flags; only a non-empty page sets
            // canLoadMore again.
            isLoadingData = false;
            canLoadMore = false;

            onHideLoading();

        } catch (Exception e) {

            e.printStackTrace();

        }
        // A null result changes no rows.
        if (result == null) {

            return;
        }
        switch (request) {

            case REQUEST_BACKUP_LIST:
                response = (String) result;
                JSONArray list;
                try {
                    JSONObject json = new JSONObject(response);
                    // The reply needs an integer "code" and a "data" object; when either is
                    // missing, a JSONException jumps to the catch before any row is cleared.
                    code = json.getInt("code");
                    JSONObject data = json.getJSONObject("data");
                    // Cleared only for page 1, before the response code is checked.
                    if(page==1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Any code other than 200 adds no rows and leaves canLoadMore false.
                    switch (code) {
                        case 200:
                            list = data.getJSONArray("list");

                            // An empty page shows the end footer, or the empty view when there are
                            // no rows.
                            if (list.length() == 0) {

                                onShowNoMore();

                            } else {

                                // The pending footer is removed before new rows are appended, but
                                // only when there is more than one item.
                                if (items.size() > 1) {
                                    Object o = items.get(items.size()-1);
                                    if (o instanceof LoadingBean) {
                                        items.remove(items.size()-1);
                                    }
                                }

                                for (int i = 0; i < list.length(); i++) {

                                    try {
                                        // Each row is parsed on its own: a missing field or a
                                        // non-numeric id or userCode, such as "abc", throws and
                                        // skips only that row, while "12" becomes 12.
                                        JSONObject row = list.getJSONObject(i);
                                        String id = row.getString("id");
                                        String userCode = row.getString("userCode");
                                        String platSign = row.getString("platSign");
                                        String fileUrl = row.getString("fileUrl");
                                        long createTime = row.getLong("createTime");

                                        DataHistoryEntity entity = new DataHistoryEntity();
                                        entity.setId(Integer.parseInt(id));
                                        entity.setUserCode(Integer.parseInt(userCode));
                                        entity.setPlatSign(platSign);
                                        entity.setFileUrl(fileUrl);
                                        entity.setCreateTime(createTime);

                                        items.add(entity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                // Lets the next scroll to the end request the following page.
                                canLoadMore = true;

                            }
                            break;


                    }
                } catch (Exception e) {

                    e.printStackTrace();

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int request, int code, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;

            onHideLoading();

        } catch (Exception e) {

            e.printStackTrace();

        }
        // A failed load-more drops its footer and lets the next scroll ask for the same page again.
        if (!items.isEmpty() && items.get(items.size()-1) instanceof LoadingBean) {
            items.remove(items.size()-1);
            adapter.notifyDataSetChanged();
            page = page - 1;
            canLoadMore = true;
        }

    }

    /**
     * Example: page 1 returns an empty list; items was cleared, its size is 0, and the empty view
     * replaces the list. With more rows, a LoadingBean footer is swapped for LoadingEndBean.
     */
    public void onShowNoMore() {

        if (this.items.size() > 1) {
            showNormal();

            Object o = items.get(items.size()-1);
            if (o instanceof LoadingBean) {
                items.remove(items.size()-1);
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();

            }
        } else {
            showNoData();
        }


        canLoadMore = false;

    }

    /**
     * Issues REQUEST_BACKUP_LIST through the base class's request, for whatever page holds at that
     * moment.
     */
    public void getData() {


        this.request(REQUEST_BACKUP_LIST);

    }

    /**
     * The empty view and the refresh layout are shown one at a time.
     */
    public void showNormal() {

        layout_nodate.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    public void showNoData() {

        layout_nodate.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
    }
    /**
     * Left empty; this screen has no note rows to trash, remove or delete.
     */
    @Override
    public void moveToTrash(SNote note) {
    }
    @Override
    public void removeNote(SNote note){

    }
    @Override
    public void onDeleteForever(SNote note) {
    }
}
