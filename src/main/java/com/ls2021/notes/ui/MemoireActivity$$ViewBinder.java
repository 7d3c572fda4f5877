/*
 * Connects MemoireActivity's bound fields to views found by id in source, casting each view to its
 * field's type. Clicks on fab go to target.newNote through a DebouncingOnClickListener, so rapid
 * repeat taps do not each fire. unbind clears the same seven fields, so the activity no longer
 * holds the views.
 */
package com.ls2021.notes.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ls2021.notes.R;

public class MemoireActivity$$ViewBinder<T extends com.ls2021.notes.ui.MemoireActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent, so the layout
    // must contain every bound id.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.refresher, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresher, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'newNote'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.newNote(v);
      }
    });
    view = finder.findRequiredView(source, R.id.coordinator_layout, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, R.id.coordinator_layout, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, R.id.progress_wheel, "field 'progressWheel'");
    target.progressWheel = finder.castView(view, R.id.progress_wheel, "field 'progressWheel'");
    view = finder.findRequiredView(source, R.id.in_empty, "field 'in_empty'");
    // in_empty is declared as a plain View, so it is assigned without castView.
    target.in_empty = view;
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.fab = null;
    target.coordinatorLayout = null;
    target.progressWheel = null;
    target.in_empty = null;
  }
}
