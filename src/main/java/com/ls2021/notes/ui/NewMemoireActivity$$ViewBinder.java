/*
 * Connects NewMemoireActivity's toolbar, time label and content field to their layout views for
 * ButterKnife. bind looks each one up by id, casts it to the field's type and stores it in the
 * activity, and unbind sets the same three fields back to null.
 */
package com.ls2021.notes.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ls2021.notes.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class NewMemoireActivity$$ViewBinder<T extends NewMemoireActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description only names the field in the error raised when a required view
    // is missing or cannot be cast.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_clock2, "field 'tv_clock2'");
    target.tv_clock2 = finder.castView(view, R.id.tv_clock2, "field 'tv_clock2'");
    view = finder.findRequiredView(source, R.id.content_edit_text, "field 'content_edit_text'");
    target.content_edit_text = finder.castView(view, R.id.content_edit_text, "field 'content_edit_text'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.tv_clock2 = null;
    target.content_edit_text = null;
  }
}
