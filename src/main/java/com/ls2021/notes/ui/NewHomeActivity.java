/*
 * Shows the notes list. BaseActivity.onCreate sets the layout and runs
 * initializeDependencyInjector, which fills mainPresenter; this onCreate then registers the row
 * binder, attaches the adapter and hands itself to the presenter. Each onResume asks the presenter
 * to reload, and the loaded notes arrive in initNotes, which replaces the adapter's items and
 * shows or hides the empty view.
 */
package com.ls2021.notes.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.injector.component.DaggerActivityComponent;
import com.ls2021.notes.injector.module.ActivityModule;
import com.ls2021.notes.model.SNote;
import com.ls2021.notes.mvp.presenters.impl.MainPresenter;
import com.ls2021.notes.mvp.views.impl.MainView;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;
import com.ls2021.notes.ui.bizhi.multitype.MultiTypeAdapter;

import java.util.List;

/**
 * The notes list (first tab): the normal notes of the store, loaded through MainPresenter each
 * time the screen comes to the front; the empty view when there are none.
 */
public class NewHomeActivity extends BaseActivity implements MainView {

    /**
     * Set by inject(this), so it is null until super.onCreate returns.
     */
    MainPresenter mainPresenter;
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private View emptyView;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_new_home;
    }

    @Override
    protected void initializeDependencyInjector() {
        // The app component already exists at this point, since App.onCreate runs before any
        // activity is created.
        App application = (App) getApplication();
        mActivityComponent = DaggerActivityComponent.builder()
                .activityModule(new ActivityModule(this))
                .appComponent(application.getAppComponent())
                .build();
        mActivityComponent.inject(this);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar((Toolbar) findViewById(R.id.toolbar));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyView = findViewById(R.id.in_empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Items of class SNote are drawn by NoteViewBinder.
        adapter.register(SNote.class, new NoteViewBinder());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The view is attached before the first onResume, which always follows onCreate, so the
        // load's callback finds the view set.
        mainPresenter.attachView(this);
        mainPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainPresenter.onResume();
    }

    @Override
    public void initNotes(List<SNote> notes) {
        // The whole list is replaced and redrawn. With 0 notes the empty view is shown; otherwise
        // it is hidden.
        adapter.setItems(notes);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Static, so the binder holds no reference to the activity.
     */
    static class NoteViewBinder extends ItemViewBinder<SNote, NoteViewBinder.ViewHolder> {
        @Override
        protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_note, parent, false));
        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, SNote note) {
            holder.label.setText(note.getLabel());
            holder.content.setText(note.getContent());
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView label;
            final TextView content;

            ViewHolder(View itemView) {
                super(itemView);
                // The views are looked up once per holder, not on every bind.
                label = (TextView) itemView.findViewById(R.id.note_label_text);
                content = (TextView) itemView.findViewById(R.id.note_content_text);
            }
        }
    }
}
