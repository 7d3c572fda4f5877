/*
 * Links the store to the notes list. attachView keeps the list, and every onResume starts a fresh
 * load of NORMAL notes on a background scheduler and hands the result to the view on the main
 * thread. The other lifecycle calls do nothing.
 */
package com.ls2021.notes.mvp.presenters.impl;

import android.os.Bundle;

import b.a.a.FinalDb;

import com.ls2021.notes.model.SNote;
import com.ls2021.notes.mvp.presenters.Presenter;
import com.ls2021.notes.mvp.views.View;
import com.ls2021.notes.mvp.views.impl.MainView;
import com.ls2021.notes.utils.ObservableUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the normal notes from the store for the notes list, each time the list comes to the front.
 */
public class MainPresenter implements Presenter {

    private final FinalDb mFinalDb;
    private final ObservableUtils mObservableUtils;
    private MainView view;

    public MainPresenter(FinalDb finalDb, ObservableUtils observableUtils) {
        this.mFinalDb = finalDb;
        this.mObservableUtils = observableUtils;
    }

    /** A change of a note that a list is told about (the recover screen keeps one). */
    public static class NotifyEvent<T> {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        // attachView must have run first, since the callback calls view without a null check.
        // Errors are only printed, which leaves the list as it was.
        mObservableUtils.getLocalNotesByTypeAsc(mFinalDb, SNote.NoteType.NORMAL.getValue())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notes -> view.initNotes(notes), Throwable::printStackTrace);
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
        this.view = (MainView) v;
    }
}
