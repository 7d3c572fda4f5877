package com.ls2021.notes.mvp.presenters;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ls2021.notes.mvp.views.View;

/**
 * A base interface for any class that wants to act as a presenter in the
 * Model-View-Presenter architecture.
 */
public interface Presenter {
    void onCreate(@Nullable Bundle savedInstanceState);


    void onResume();

    void onDestroy();

    void onPause();

    void onStart();

    void onStop();

    /**
     * Implementations use the view from onResume on, so this must be called first.
     */
    void attachView(View v);
}
