/*
 * ButterKnife binding that finds the required R.id.toolbar view in the source, casts it and stores
 * it in the activity's toolbar field; unbind sets that field back to null.
 */
package com.ls2021.notes.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.ls2021.notes.R;

public class DataHistoryActivity$$ViewBinder<T extends DataHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field \'toolbar\'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field \'toolbar\'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
