/*
 * Connects the views in OurWorkActivity's layout to its fields and later releases them, following
 * ButterKnife's ViewBinder contract. bind looks up each id in source through the finder and
 * assigns the cast view to the matching field of target. unbind sets those same fourteen fields
 * back to null. Each entry here corresponds to one @Bind field in OurWorkActivity, so adding,
 * renaming or retyping a field there needs the same change in both methods.
 */
package com.ls2021.notes.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ls2021.notes.R;

public class OurWorkActivity$$ViewBinder<T extends OurWorkActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first requires a view under the id, then casts it to the field's declared
   * type, which is inferred from the assignment. The quoted field description is what the finder
   * reports if a lookup or cast fails, so an id missing from the layout stops binding at that
   * field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.btn_zouluzhuanqian, "field 'btn_zouluzhuanqian'");
    target.btn_zouluzhuanqian = finder.castView(view, R.id.btn_zouluzhuanqian, "field 'btn_zouluzhuanqian'");
    view = finder.findRequiredView(source, R.id.btn_usebizhi, "field 'btn_usebizhi'");
    target.btn_usebizhi = finder.castView(view, R.id.btn_usebizhi, "field 'btn_usebizhi'");
    view = finder.findRequiredView(source, R.id.btn_touxiang, "field 'btn_touxiang'");
    target.btn_touxiang = finder.castView(view, R.id.btn_touxiang, "field 'btn_touxiang'");
    view = finder.findRequiredView(source, R.id.btn_weather, "field 'btn_weather'");
    target.btn_weather = finder.castView(view, R.id.btn_weather, "field 'btn_weather'");
    view = finder.findRequiredView(source, R.id.btn_mfzzzjz, "field 'btn_mfzzzjz'");
    target.btn_mfzzzjz = finder.castView(view, R.id.btn_mfzzzjz, "field 'btn_mfzzzjz'");
    view = finder.findRequiredView(source, R.id.btn_tupian_bizhi, "field 'btn_tupian_bizhi'");
    target.btn_tupian_bizhi = finder.castView(view, R.id.btn_tupian_bizhi, "field 'btn_tupian_bizhi'");
    view = finder.findRequiredView(source, R.id.ll_more, "field 'll_more'");
    target.ll_more = finder.castView(view, R.id.ll_more, "field 'll_more'");
    view = finder.findRequiredView(source, R.id.rl_zouluzhuanqian, "field 'rl_zouluzhuanqian'");
    target.rl_zouluzhuanqian = finder.castView(view, R.id.rl_zouluzhuanqian, "field 'rl_zouluzhuanqian'");
    view = finder.findRequiredView(source, R.id.rl_weather, "field 'rl_weather'");
    target.rl_weather = finder.castView(view, R.id.rl_weather, "field 'rl_weather'");
    view = finder.findRequiredView(source, R.id.rl_sjdtbz, "field 'rl_sjdtbz'");
    target.rl_sjdtbz = finder.castView(view, R.id.rl_sjdtbz, "field 'rl_sjdtbz'");
    view = finder.findRequiredView(source, R.id.rl_touxiangba, "field 'rl_touxiangba'");
    target.rl_touxiangba = finder.castView(view, R.id.rl_touxiangba, "field 'rl_touxiangba'");
    view = finder.findRequiredView(source, R.id.rl_tupian_bizhi, "field 'rl_tupian_bizhi'");
    target.rl_tupian_bizhi = finder.castView(view, R.id.rl_tupian_bizhi, "field 'rl_tupian_bizhi'");
    view = finder.findRequiredView(source, R.id.rl_mfzzzjz, "field 'rl_mfzzzjz'");
    target.rl_mfzzzjz = finder.castView(view, R.id.rl_mfzzzjz, "field 'rl_mfzzzjz'");
  }

  /**
   * Clears every field set in bind, so the activity stops referring to its views. A field bound
   * above but left out here would keep its view reachable.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.btn_zouluzhuanqian = null;
    target.btn_usebizhi = null;
    target.btn_touxiang = null;
    target.btn_weather = null;
    target.btn_mfzzzjz = null;
    target.btn_tupian_bizhi = null;
    target.ll_more = null;
    target.rl_zouluzhuanqian = null;
    target.rl_weather = null;
    target.rl_sjdtbz = null;
    target.rl_touxiangba = null;
    target.rl_tupian_bizhi = null;
    target.rl_mfzzzjz = null;
  }
}
