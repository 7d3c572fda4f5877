/*
 * Checks that the notes home screen sets its toolbar title, lists only NORMAL notes saved through
 * FinalDb, and toggles its empty view. Visibility is awaited with TestUtil.waitFor instead of
 * being read once. A pause and resume of the same controller is what makes the screen reload after
 * notes are saved.
 */
package com.ls2021.notes.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import b.a.a.FinalDb;

import com.ls2021.notes.R;
import com.ls2021.notes.TestUtil;
import com.ls2021.notes.model.SNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewHomeTest {

    /**
     * Builds an unsaved note. createTime comes from System.nanoTime, so notes made one after
     * another within a run get different times.
     */
    static SNote note(String label, String content, SNote.NoteType type) {
        SNote note = new SNote();
        note.setLabel(label);
        note.setContent(content);
        note.setType(type);
        note.setCreateTime(System.nanoTime());
        return note;
    }

    @Test
    public void listShowsTheNormalNotesOrTheEmptyView() {
        ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
        NewHomeActivity activity = controller.get();
        assertEquals("笔记", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        View empty = activity.findViewById(R.id.in_empty);
        TestUtil.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication());
        db.save(note("购物", "牛奶", SNote.NoteType.NORMAL));
        db.save(note("旧事", "已删", SNote.NoteType.TRASH));
        // The notes were saved after the screen was built, so pausing and resuming the same
        // activity must reload the list.
        controller.pause().resume();
        TestUtil.waitFor(() -> empty.getVisibility() == View.GONE);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Two notes are saved but only one is counted, because the TRASH note is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("购物", ((TextView) row.findViewById(R.id.note_label_text)).getText().toString());
        assertEquals("牛奶", ((TextView) row.findViewById(R.id.note_content_text)).getText().toString());
    }
}
