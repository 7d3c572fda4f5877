/*
 * The one call MainPresenter makes on the notes list, passing the loaded notes.
 */
package com.ls2021.notes.mvp.views.impl;

import com.ls2021.notes.model.SNote;
import com.ls2021.notes.mvp.views.View;

import java.util.List;

/**
 * The notes list as MainPresenter sees it.
 */
public interface MainView extends View {
    void initNotes(List<SNote> notes);
}
