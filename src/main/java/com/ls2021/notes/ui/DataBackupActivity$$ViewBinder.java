/*
 * Copies the backup screen's views into a DataBackupActivity's fields and clears them again. bind
 * asks the finder for each id as a required view in source, then casts it to the field's declared
 * type, passing the field name as the label for error messages. unbind nulls the same five fields
 * so the activity stops holding the views. bind must run before the activity touches any of these
 * fields.
 */
package com.ls2021.notes.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ls2021.notes.R;
import com.suke.widget.SwitchButton;

public class DataBackupActivity$$ViewBinder<T extends DataBackupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.btn_upload, "field 'btn_upload'");
    target.btn_upload = (Button) finder.castView(view, R.id.btn_upload, "field 'btn_upload'");
    view = (View) finder.findRequiredView(source, R.id.btn_download, "field 'btn_download'");
    target.btn_download = (ImageView) finder.castView(view, R.id.btn_download, "field 'btn_download'");
    view = (View) finder.findRequiredView(source, R.id.rl_download, "field 'rl_download'");
    target.rl_download = (RelativeLayout) finder.castView(view, R.id.rl_download, "field 'rl_download'");
    view = (View) finder.findRequiredView(source, R.id.switch_button, "field 'switch_button'");
    target.switch_button = (SwitchButton) finder.castView(view, R.id.switch_button, "field 'switch_button'");
  }

  /**
   * Clears exactly the fields that bind assigns, so a field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.btn_upload = null;
    target.btn_download = null;
    target.rl_download = null;
    target.switch_button = null;
  }
}
