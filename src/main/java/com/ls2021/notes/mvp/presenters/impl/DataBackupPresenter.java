/*
 * Runs local backup for the backup screen. onCreate reads the current note type from the launching
 * intent. backupLocal shows a progress dialog, runs the backup stream from ObservableUtils on the
 * io scheduler, and reports success or failure to the attached view on the main thread. attachView
 * must come first, or both callbacks find a null view.
 */
package com.ls2021.notes.mvp.presenters.impl;

import android.content.Context;
import android.os.Bundle;

import b.a.a.FinalDb;

import com.ls2021.notes.R;
import com.ls2021.notes.injector.ContextLifeCycle;
import com.ls2021.notes.model.SNote;
import com.ls2021.notes.mvp.presenters.Presenter;
import com.ls2021.notes.mvp.views.View;
import com.ls2021.notes.mvp.views.impl.DataBackupView;
import com.ls2021.notes.ui.DataBackupActivity;
import com.ls2021.notes.utils.DialogMaker;
import com.ls2021.notes.utils.FileUtils;
import com.ls2021.notes.utils.ObservableUtils;
import com.ls2021.notes.utils.PreferenceUtils;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class DataBackupPresenter implements Presenter {

	private final Context mContext;

	private FinalDb mFinalDb;

	private PreferenceUtils mPreferenceUtils;

	private ObservableUtils mObservableUtils;

	private FileUtils mFileUtils;

	private DataBackupView view;

	private int mCurrentNoteTypePage;




	private boolean backuping = false;

	public DataBackupPresenter(@ContextLifeCycle("Activity") Context context,
							   FinalDb finalDb,
							   PreferenceUtils preferenceUtils,
							   ObservableUtils observableUtils,
							   FileUtils fileUtils) {
		this.mContext        = context;
		this.mFinalDb        = finalDb;
		this.mPreferenceUtils = preferenceUtils;
		this.mObservableUtils = observableUtils;
		this.mFileUtils = fileUtils;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requires the Context to be a DataBackupActivity. A missing extra falls back to the
		// default note type's value.
		mCurrentNoteTypePage = ((DataBackupActivity)mContext).getIntent().getIntExtra(
				"CurrentNoteType", SNote.NoteType.getDefault().getValue());
	}

	//backup notes locally
	public void backupLocal(){
		// The dialog is shown before any work starts. Nothing in this presenter dismisses it, so
		// the view's success or failure handling is the only place left to close it.
		DialogMaker.showProgressDialog(mContext,mContext.getString(R.string.text_data_backuping), true);

		// The backup is handed the context, database and file helper. Its emitted result value is
		// ignored, and only arrival or error matters.
		mObservableUtils.backNotes(mContext, mFinalDb, mFileUtils)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					view.onLocalBackUpSuccess();
				}, e -> {
					// On error the view gets the failure callback first, then a toast with the
					// localized failure text.
					view.onLocalBackUpFuilure();
					view.showToast(mContext.getResources().getString(R.string.backup_local_fail));
				});

	}


	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {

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
		this.view = (DataBackupView) v;
	}


}
