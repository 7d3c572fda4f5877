/*
 * onCreate runs a fixed sequence that subclasses build on: set up the request helpers, set the
 * layout, bind the views, build the injector, then set the toolbar. A subclass overrides
 * getLayoutView and, as needed, initializeDependencyInjector and initToolbar. Once super.onCreate
 * returns, it can use its injected fields and bound views.
 */
package com.ls2021.notes.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;

import butterknife.ButterKnife;

import com.ls2021.notes.R;
import com.ls2021.notes.injector.component.ActivityComponent;
import com.ls2021.notes.utils.network.SealHttpAction;
import com.ls2021.notes.utils.network.async.AsyncTaskManager;
import com.ls2021.notes.utils.network.async.OnDataListener;

/**
 * Sets the layout from getLayoutView, binds its views, builds the injector and sets the toolbar.
 * Like BaseHttpActivity, request(code) runs doInBackground off the main thread and hands the
 * result to onSuccess or onFailure.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnDataListener {

    protected ActivityComponent mActivityComponent;
    protected SealHttpAction action;
    private AsyncTaskManager mAsyncTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = new SealHttpAction(this);
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        setContentView(getLayoutView());
        // Binding must follow setContentView, since the views to bind exist only after it.
        ButterKnife.bind(this);
        // Runs after binding, so a subclass's injection can rely on bound views; both of these
        // hooks are empty here.
        initializeDependencyInjector();
        initToolbar();
    }

    protected abstract int getLayoutView();

    protected void initializeDependencyInjector() {
    }

    protected void initToolbar() {
    }

    protected void initToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    public int getColorPrimary() {
        TypedValue typedValue = new TypedValue();
        // Passing true makes resolveAttribute follow references, so data holds the color itself
        // when the theme sets colorPrimary.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    public void request(int requestCode) {
        mAsyncTaskManager.request(requestCode, this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the views that were bound in onCreate.
        ButterKnife.unbind(this);
    }
}
