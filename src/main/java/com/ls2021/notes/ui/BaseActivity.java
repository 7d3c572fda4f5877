package com.ls2021.notes.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;

import butterknife.ButterKnife;

import com.ls2021.notes.R;
import com.ls2021.notes.injector.component.ActivityComponent;

/**
 * Sets the layout from getLayoutView, binds its views, builds the injector and sets the toolbar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ActivityComponent mActivityComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutView());
        ButterKnife.bind(this);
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
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
