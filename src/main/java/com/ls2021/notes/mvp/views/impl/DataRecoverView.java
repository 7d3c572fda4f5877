/*
 * What DataRecoverPresenter calls on its screen: a message, the result of a local restore, and the
 * three kinds of note removal.
 */
package com.ls2021.notes.mvp.views.impl;

import com.ls2021.notes.model.SNote;
import com.ls2021.notes.mvp.views.View;

/**
 * The backup history screen as DataRecoverPresenter sees it.
 */
public interface DataRecoverView extends View {
    void showToast(String message);

    void onLocalRecoverSuccess();

    void onLocalRecoverFuilure();

    void moveToTrash(SNote note);

    void removeNote(SNote note);

    void onDeleteForever(SNote note);
}
