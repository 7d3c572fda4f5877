/*
 * What DataBackupPresenter calls on its screen: a message, and the result of a local backup.
 */
package com.ls2021.notes.mvp.views.impl;

import com.ls2021.notes.mvp.views.View;

/**
 * The backup screen as DataBackupPresenter sees it.
 */
public interface DataBackupView extends View {
    void showToast(String message);

    void onLocalBackUpSuccess();

    void onLocalBackUpFuilure();
}
