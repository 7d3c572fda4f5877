/*
 * Drives a category screen. onCreate reads the current note type from the launching intent. Each
 * onResume loads that type's categories on a background thread and hands them to the view on the
 * main thread. newCategory stores a new category tagged with the same type. attachView and
 * onCreate must run before onResume, or the load has no view to report to and uses type 0.
 */
package com.ls2021.notes.mvp.presenters.impl;

import android.content.Context;
import android.os.Bundle;

import b.a.a.FinalDb;

import com.ls2021.notes.injector.ContextLifeCycle;
import com.ls2021.notes.model.Category;
import com.ls2021.notes.model.SNote;
import com.ls2021.notes.mvp.presenters.Presenter;
import com.ls2021.notes.mvp.views.View;
import com.ls2021.notes.mvp.views.impl.CategoryView;
import com.ls2021.notes.ui.CategoryActivity;
import com.ls2021.notes.utils.ObservableUtils;
import com.ls2021.notes.utils.PreferenceUtils;
import com.ls2021.notes.utils.TimeUtils;

import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class CategoryPresenter implements Presenter {

	private final Context mContext;

	private FinalDb mFinalDb;

	private PreferenceUtils mPreferenceUtils;

	private ObservableUtils mObservableUtils;

	private CategoryView view;

	private int mCurrentNoteTypePage;

	/**
	 * Holds the most recent category load so that onDestroy can unsubscribe it.
	 */
	private Subscription subscription;




	public CategoryPresenter(@ContextLifeCycle("Activity") Context context,
                             FinalDb finalDb,
                             PreferenceUtils preferenceUtils,
                             ObservableUtils observableUtils) {
		this.mContext        = context;
		this.mFinalDb        = finalDb;
		this.mPreferenceUtils = preferenceUtils;
		this.mObservableUtils = observableUtils;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Context must be a CategoryActivity or this cast throws. If the intent has no
		// "CurrentNoteType" extra, the default note type's value is used.
		mCurrentNoteTypePage = ((CategoryActivity)mContext).getIntent().getIntExtra(
				"CurrentNoteType", SNote.NoteType.getDefault().getValue());
	}

	public void getCategoryData(){
		view.showProgressWheel(true);
		// The query runs on the computation scheduler, and results come back on the main thread so
		// the view can be updated directly.
		subscription = mObservableUtils.getLocalCategorysByType(mFinalDb, mCurrentNoteTypePage)
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(listdata -> {
					view.onDataSuccess(listdata);
					view.showProgressWheel(false);
				}, e -> {
					e.printStackTrace();
					view.showProgressWheel(false);
				});
	}



	@Override
	public void onResume() {
		getCategoryData();
	}

	@Override
	public void onDestroy() {
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void attachView(View v) {
		this.view = (CategoryView) v;
	}

	//new category
	public void newCategory(String name){
		Category category = new Category();
		category.setGName(name);
		category.setCreateTime(TimeUtils.getCurrentTimeInLong());
		category.setLastOprTime(TimeUtils.getCurrentTimeInLong());
		// The int type is stored as text, so type 2 is saved as "2".
		category.setType(String.valueOf(mCurrentNoteTypePage));
		// The save runs on the caller's thread. The shown list is not refreshed until
		// getCategoryData runs again.
		mFinalDb.save(category);
	}

}
