/*
 * Manages stored notes of one type for the history screen. onCreate takes the type from the
 * launching intent. The class can delete notes permanently, one at a time, in a batch, or all
 * notes of that type loaded from the database. It also has private helpers that move a note to the
 * trash or restore it, and newNote builds and saves a fresh note. Each database change is followed
 * by a call on the attached view, so attachView must run before any of them.
 */
package com.ls2021.notes.mvp.presenters.impl;

import android.content.Context;
import android.os.Bundle;

import b.a.a.FinalDb;

import com.ls2021.notes.injector.ContextLifeCycle;
import com.ls2021.notes.model.SNote;
import com.ls2021.notes.mvp.presenters.Presenter;
import com.ls2021.notes.mvp.views.View;
import com.ls2021.notes.mvp.views.impl.DataRecoverView;
import com.ls2021.notes.ui.DataHistoryActivity;
import com.ls2021.notes.utils.FileUtils;
import com.ls2021.notes.utils.ObservableUtils;
import com.ls2021.notes.utils.PreferenceUtils;
import com.ls2021.notes.utils.TimeUtils;

import java.util.List;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class DataRecoverPresenter implements Presenter {

	private final Context mContext;

	private FinalDb mFinalDb;

	private PreferenceUtils mPreferenceUtils;

	private ObservableUtils mObservableUtils;

	private FileUtils mFileUtils;

	private DataRecoverView view;

	private int mCurrentNoteTypePage;

	private MainPresenter.NotifyEvent<SNote> event;




	public DataRecoverPresenter(@ContextLifeCycle("Activity") Context context,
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
		// The Context must be a DataHistoryActivity. A missing "CurrentNoteType" extra yields the
		// default note type's value.
		mCurrentNoteTypePage = ((DataHistoryActivity)mContext).getIntent().getIntExtra(
				"CurrentNoteType", SNote.NoteType.getDefault().getValue());
	}

	/**
	 * 移入垃圾箱
	 *
	 * @param note 要移入垃圾箱的笔记
	 */
	private void moveToTrash(SNote note) {
		// A null note is ignored without touching the database or the view.
		if (note == null) {
			return;
		}
		// Marks the note as trashed and pending removal. The database row is updated before the
		// view is told, so the stored state changes even if the view call fails.
		note.setType(SNote.NoteType.TRASH);
		note.setStatus(SNote.Status.NEED_REMOVE);
		mFinalDb.update(note);
		view.moveToTrash(note);
	}

	/**
	 * recover note
	 */
	private void recoverNote(SNote note) {
		if (note == null) {
			return;
		}

		// Restoring sets the normal type and a pending-push status. The view then drops the note
		// from the list it shows.
		note.setType(SNote.NoteType.NORMAL);
		note.setStatus(SNote.Status.NEED_PUSH);
		mFinalDb.update(note);

		view.removeNote(note);
	}

	/**
	 * 彻底删除数据
	 */
	public void onDeleteForeverBatch(List<SNote> noteList) {
		// Deletes each note one at a time, with a view update after every delete. A null list
		// throws, and an empty list does nothing.
		for (SNote note : noteList) {
			this.onDeleteForever(note);
		}
	}

	/**
	 * 彻底删除数据
	 *
	 * @param note 要彻底删除的笔记
	 */
	public void onDeleteForever(SNote note) {
		if (note == null) {
			return;
		}
		// The row is deleted before the view is updated.
		mFinalDb.delete(note);
		view.removeNote(note);
	}


	//delete all forever
	public void onDeleteAllForever(){
		// Loads every note of the current type in ascending order on the computation scheduler.
		// The deletions then run on the main thread. An error is only printed, and nothing is
		// deleted.
		mObservableUtils.getLocalNotesByTypeAsc(mFinalDb,mCurrentNoteTypePage)
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(listdata -> {
					onDeleteForeverBatch(listdata);
				}, e -> {
					e.printStackTrace();
				});
	}

    /**
     * 向数据库中保存数据
     */
	private void saveNote(SNote note){
		mFinalDb.save(note);
	}

	/**
	 * 构造日记数据
	 */
	public void newNote(String label,String content) {
		SNote note = new SNote();
		note.setLabel(label);
		note.setContent(content);
		note.setLastOprTime(TimeUtils.getCurrentTimeInLong());
		note.setStatus(SNote.Status.NEED_PUSH.getValue());
		// Guid and weather start as empty strings, not null.
		note.setGuid("");
		note.setWeather("");
		// Boolean preferences become "1" or "0". A missing preference counts as false and gives
		// "0".
		note.setIsHide(mPreferenceUtils.getBooleanParam("hiddendiary",false) ? "1" : "0");
		note.setIshowtitle(mPreferenceUtils.getBooleanParam("showtitle",false) ? "1" : "0");
		// Creation time comes from a separate clock read than the last-operation time above, so
		// the two values can differ slightly.
		note.setCreateTime(TimeUtils.getCurrentTimeInLong());
		saveNote(note);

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
		this.view = (DataRecoverView) v;
	}


}
