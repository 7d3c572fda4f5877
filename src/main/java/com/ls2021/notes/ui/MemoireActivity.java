/*
 * Shows the stored reminder notes from DBHelper in a RecyclerView and keeps the displayed list in
 * step with the database. The same notes list object is given to MemoireAdapter and refilled from
 * dbHelper.getAllRecord() on resume, on pull-to-refresh and after a delete. The list's size
 * decides whether the empty view shows. Viewing, editing and creating a note all start
 * NewMemoireActivity with OPERATE_NOTE_TYPE_KEY set to 0, 1 or 2, and creating passes through a
 * calendar permission request first.
 */
package com.ls2021.notes.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.adpater.MemoireAdapter;
import com.ls2021.notes.adpater.base.BaseRecyclerViewAdapter;
import com.ls2021.notes.injector.component.DaggerActivityComponent;
import com.ls2021.notes.injector.module.ActivityModule;
import com.ls2021.notes.model.NoteEntity;
import com.ls2021.notes.utils.CalendarReminderUtils;
import com.ls2021.notes.utils.MD5;
import com.ls2021.notes.utils.localdb.DBHelper;
import com.ls2021.notes.utils.localdb.DBHelperCollect;
import com.ls2021.notes.view.BetterFab;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.PermissionCallback;
import com.zyq.easypermission.PermissionDispatcher;
import com.zyq.easypermission.bean.PermissionRationale;

import java.util.ArrayList;
import java.util.List;

public class MemoireActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.refresher)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.fab)
    BetterFab fab;
    @Bind(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @Bind(R.id.progress_wheel)
    ProgressWheel progressWheel;
    @Bind(R.id.in_empty)
    View in_empty;

    /**
     * This list is shared with recyclerAdapter from setupView, and it is cleared and refilled in
     * place rather than replaced.
     */
    private List<NoteEntity> notes = new ArrayList<>();

    private DBHelper dbHelper;
    private DBHelperCollect dbHelperCollect;
    private MemoireAdapter recyclerAdapter;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_memoire;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DBHelper(this);
        dbHelperCollect = new DBHelperCollect(this);
        App.getInstance().addActivity(this);
        // onResume uses recyclerAdapter, which exists only after setupView has run here.
        setupView();
    }

    /**
     * Reloading on every return means changes saved in NewMemoireActivity appear without a manual
     * refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        notes.clear();
        notes.addAll(dbHelper.getAllRecord());
        recyclerAdapter.update(notes);
        if (notes.size() == 0) {
            showNoData();
        } else {
            showNormal();
        }
    }

    @Override
    protected void initializeDependencyInjector() {
        App application = (App) getApplication();
        mActivityComponent = DaggerActivityComponent.builder()
                .activityModule(new ActivityModule(this))
                .appComponent(application.getAppComponent())
                .build();
        mActivityComponent.inject(this);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar(toolbar);

        toolbar.setTitle(R.string.memoire);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    public void setupView() {
        recyclerAdapter = new MemoireAdapter(notes, this);
        // Clicks are routed by child view id. The row root opens the note, and the note_more view
        // opens the popup menu anchored on it.
        recyclerAdapter.setOnInViewClickListener(R.id.notes_item_root, new BaseRecyclerViewAdapter.onInternalClickListenerImpl<NoteEntity>() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, NoteEntity values) {
                super.OnClickListener(parentV, v, position, values);
                onRecyclerViewItemClick(position, values);
            }
        });
        recyclerAdapter.setOnInViewClickListener(R.id.note_more, new BaseRecyclerViewAdapter.onInternalClickListenerImpl<NoteEntity>() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, NoteEntity values) {
                super.OnClickListener(parentV, v, position, values);
                showPopMenu(v, position, values);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(recyclerAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        refreshLayout.setColorSchemeColors(getColorPrimary());
        refreshLayout.setOnRefreshListener(this);
    }

    public void showPopMenu(View v, int position, NoteEntity values) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_memoire_more, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> onPopupMenuClick(item.getItemId(), values));
        popupMenu.show();
    }

    /**
     * Always returns true, marking every menu click as handled, including ids that match neither
     * case.
     */
    public boolean onPopupMenuClick(final int id, NoteEntity values) {
        switch (id) {
            case R.id.edit:
                Intent intent = new Intent(this, NewMemoireActivity.class);
                Bundle bundle = new Bundle();
                // Type 1 opens the note for editing. The note travels as the "obj" extra, so
                // NoteEntity must be Serializable or Parcelable.
                bundle.putInt("OPERATE_NOTE_TYPE_KEY", 1);
                intent.putExtras(bundle);
                intent.putExtra("obj", values);
                startActivity(intent);
                break;
            case R.id.delete:
                try {
                    // The same text identifies the calendar event to remove and, hashed with MD5,
                    // the dbHelperCollect row to delete. A failure here is only printed, and the
                    // database record below is deleted anyway.
                    String text = getString(R.string.app_name) + values.getTipsTime() + "：" + values.getNoteTitle();
                    String textMd5 = MD5.get(text);
                    CalendarReminderUtils.deleteCalendarEvent(this, text);
                    dbHelperCollect.delete(textMd5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dbHelper.delRecord(values.getId());
                // The list is refilled from the database rather than edited in memory, so it shows
                // exactly what remains stored after the delete.
                notes.clear();
                notes.addAll(dbHelper.getAllRecord());
                recyclerAdapter.update(notes);
                if (notes.size() == 0) {
                    showNoData();
                } else {
                    showNormal();
                }
                break;
        }
        return true;
    }

    public void onRecyclerViewItemClick(int position, NoteEntity values) {
        Intent intent = new Intent(this, NewMemoireActivity.class);
        Bundle bundle = new Bundle();
        // Type 0 is used for a plain tap on a row, and it also carries the note as "obj".
        bundle.putInt("OPERATE_NOTE_TYPE_KEY", 0);
        intent.putExtras(bundle);
        intent.putExtra("obj", values);
        startActivity(intent);
    }

    @OnClick(R.id.fab)
    public void newNote(final View view) {
        // The new-note screen opens only through doRequestPermission, never directly from the
        // button.
        doRequestPermission();
    }

    public void jumpNew() {
        Intent intent = new Intent(this, NewMemoireActivity.class);
        Bundle bundle = new Bundle();
        // Type 2 starts a new note, and unlike types 0 and 1 it sends no "obj" extra.
        bundle.putInt("OPERATE_NOTE_TYPE_KEY", 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        startRefresh();

        notes.clear();
        notes.addAll(dbHelper.getAllRecord());
        recyclerAdapter.update(notes);
        if (notes.size() == 0) {
            showNoData();
        } else {
            showNormal();
        }

        stopRefresh();
    }

    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    public void startRefresh() {
        refreshLayout.setRefreshing(true);
    }

    public void showNoData() {
        in_empty.setVisibility(View.VISIBLE);
    }

    public void showNormal() {
        in_empty.setVisibility(View.GONE);
    }

    private final int BASIC_PERMISSION_REQUEST_CODE = 10001;

    public void doRequestPermission() {
        // From API 23, EasyPermission requests both calendar permissions with code 1001 and shows
        // a rationale. Only onPermissionsAccess goes on to jumpNew, so a refusal leaves the user
        // on this list. Below API 23 the new-note screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermission.getInstance()
                    .from(this)
                    .requestCode(1001)
                    .permissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                    .showRationale(true)
                    .rationale(new PermissionRationale("权限使用说明", "1.设置备忘提醒时,需要使用日历权限;\n2.拒绝或关闭权限,将会影响功能的正常使用"))
                    .callback(new PermissionCallback() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            doPassPermission();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> accessPermissions) {
                            super.onPermissionsDismiss(requestCode, accessPermissions);
                        }
                    })
                    .request();

        } else {
            doPassPermission();
        }
    }

    public void doPassPermission() {
        jumpNew();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Every result is forwarded to PermissionDispatcher so the EasyPermission callback in
        // doRequestPermission receives it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionDispatcher.getInstance().dispatch(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying code 1001, the code doRequestPermission uses, are handed to the
        // dispatcher.
        if (requestCode == 1001)
            PermissionDispatcher.getInstance().dispatch(requestCode, resultCode, data);
    }
}
