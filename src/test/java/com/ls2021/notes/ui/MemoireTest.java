/*
 * Exercises the memo list and memo editor against the local database and a test calendar provider.
 * Tests write memos either straight through DBHelper or by filling the editor and selecting its
 * done item. They then check list rows, started intents, calendar events counted by key, and
 * DBHelperCollect records keyed by the MD5 of that key. setUp clears the static helper and
 * registers a new calendar provider, so no such state carries from one test to the next.
 */
package com.ls2021.notes.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ls2021.notes.R;
import com.ls2021.notes.TestCalendarProvider;
import com.ls2021.notes.TestUtil;
import com.ls2021.notes.model.NoteEntity;
import com.ls2021.notes.utils.MD5;
import com.ls2021.notes.utils.localdb.DBHelper;
import com.ls2021.notes.utils.localdb.DBHelperCollect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemoireTest {
    /**
     * Reminder time in the text form that both the editor's clock field and the stored note use.
     */
    private static final String TIME = "2030-01-02 09:30:00";
    private TestCalendarProvider calendar;
    private Application app;

    @Before
    public void setUp() {
        // Clears the static helper field in DBHelperCollect, so no helper left by an earlier test
        // is reused.
        TestUtil.clearStatic(DBHelperCollect.class, "helper");
        calendar = TestCalendarProvider.register();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the key the tests match calendar events and collect records by: app name, time, a
     * full-width colon, then the text. With TIME and 开会 it is the app name followed by "2030-01-02
     * 09:30:00：开会".
     */
    private String key(String time, String text) {
        return app.getString(R.string.app_name) + time + "：" + text;
    }

    private MemoireActivity openList() {
        return Robolectric.buildActivity(MemoireActivity.class).setup().get();
    }

    /**
     * The list gets no real layout pass in a unit test, so it is measured and laid out to a 1080
     * by 1920 frame by hand. Without that, findViewHolderForAdapterPosition has no holders to
     * return.
     */
    private RecyclerView.ViewHolder row(MemoireActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * As the tests use it, mode 2 opens a blank editor and mode 1 edits the note passed under obj.
     * Clicking a list row starts the editor with mode 0 instead.
     */
    private NewMemoireActivity openEditor(int mode, NoteEntity note) {
        Intent intent = new Intent(app, NewMemoireActivity.class).putExtra("OPERATE_NOTE_TYPE_KEY", mode);
        if (note != null) {
            intent.putExtra("obj", note);
        }
        return Robolectric.buildActivity(NewMemoireActivity.class, intent).setup().get();
    }

    /**
     * Fills the content field and sets the clock field only when time is non-null. Selecting the
     * done item then either saves the memo or rejects it with a toast.
     */
    private void save(NewMemoireActivity editor, String time, String text) {
        ((TextView) editor.findViewById(R.id.content_edit_text)).setText(text);
        if (time != null) {
            ((TextView) editor.findViewById(R.id.tv_clock2)).setText(time);
        }
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.done));
    }

    @Test
    public void listShowsEmptyViewThenRowsThatOpenTheMemo() {
        MemoireActivity activity = openList();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.in_empty).getVisibility());

        // The row is inserted after the first screen was built, so a new activity is needed to see
        // it.
        new DBHelper(app).insertTimeRecord("", "", "1", TIME, "买菜");
        ActivityController<MemoireActivity> controller = Robolectric.buildActivity(MemoireActivity.class).setup();
        activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.in_empty).getVisibility());
        RecyclerView.ViewHolder holder = row(activity, 0);
        assertEquals("买菜", ((TextView) holder.itemView.findViewById(R.id.note_content_text)).getText().toString());

        holder.itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMemoireActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("OPERATE_NOTE_TYPE_KEY", -1));
        assertEquals("买菜", ((NoteEntity) opened.getSerializableExtra("obj")).getNoteTitle());
    }

    @Test
    public void aRowRecycledFromAnEmptyOneShowsItsText() {
        // Row 0 has empty text and row 1 has text, both at TIME.
        new DBHelper(app).insertTimeRecord("", "", "1", TIME, "");
        new DBHelper(app).insertTimeRecord("", "", "1", TIME, "买菜");
        MemoireActivity activity = openList();
        RecyclerView.ViewHolder holder = row(activity, 0);
        TextView text = holder.itemView.findViewById(R.id.note_content_text);
        // An empty memo hides its text view. Rebinding the same holder to position 1 must make it
        // visible again, so the adapter has to set visibility on every bind, not only hide it.
        assertEquals(View.GONE, text.getVisibility());
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    @Test
    public void menuDeleteDropsTheRowAndItsReminder() {
        NewMemoireActivity editor = openEditor(2, null);
        // Saving through the editor creates the note, one calendar event and the collect record,
        // which deletion must all remove.
        save(editor, TIME, "开会");
        assertEquals(1, calendar.count("events", key(TIME, "开会")));

        MemoireActivity activity = openList();
        NoteEntity note = new DBHelper(app).getAllRecord().get(0);
        // The popup handler is called directly with the delete id, without opening the menu.
        activity.onPopupMenuClick(R.id.delete, note);

        assertTrue(new DBHelper(app).getAllRecord().isEmpty());
        assertEquals(0, calendar.count("events", key(TIME, "开会")));
        // The collect record is keyed by the MD5 of the same key the event uses.
        assertFalse(new DBHelperCollect(app).isExists(MD5.get(key(TIME, "开会"))));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.in_empty).getVisibility());
    }

    @Test
    public void fabWithCalendarPermissionOpensANewMemo() {
        // Both calendar permissions are granted up front, so the fab goes straight to the editor
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        MemoireActivity activity = openList();
        activity.findViewById(R.id.fab).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMemoireActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("OPERATE_NOTE_TYPE_KEY", -1));
    }

    @Test
    public void reminderButtonAddsThenCancelsTheEvent() {
        new DBHelper(app).insertTimeRecord("", "", "1", TIME, "取快递");
        // A note inserted straight into the database has no event yet, so the row's button offers
        // to add one.
        Button button = row(openList(), 0).itemView.findViewById(R.id.btn_beiwang);
        assertEquals("添加提醒", button.getText().toString());

        // Each click toggles: the first adds the event and relabels the button, the second removes
        // the event and puts the label back.
        button.performClick();
        assertEquals(1, calendar.count("events", key(TIME, "取快递")));
        assertEquals("取消提醒", button.getText().toString());

        button.performClick();
        assertEquals(0, calendar.count("events", key(TIME, "取快递")));
        assertEquals("添加提醒", button.getText().toString());
    }

    @Test
    public void editorCreatesThenEditsTheMemoAndItsReminder() {
        save(openEditor(2, null), TIME, "交房租");
        NoteEntity note = new DBHelper(app).getAllRecord().get(0);
        assertEquals("交房租", note.getNoteTitle());
        assertEquals(TIME, note.getTipsTime());
        assertTrue(new DBHelperCollect(app).isExists(MD5.get(key(TIME, "交房租"))));

        // Mode 1 with the saved note must prefill the clock field with that note's time.
        NewMemoireActivity editor = openEditor(1, note);
        assertEquals(TIME, ((TextView) editor.findViewById(R.id.tv_clock2)).getText().toString());
        save(editor, "2030-02-03 10:00:00", "交水费");
        assertTrue(editor.isFinishing());

        // Editing keeps the same id and replaces the text. It also removes the event for the old
        // time and text and adds one for the new pair.
        NoteEntity edited = new DBHelper(app).getAllRecord().get(0);
        assertEquals(note.getId(), edited.getId());
        assertEquals("交水费", edited.getNoteTitle());
        assertEquals(0, calendar.count("events", key(TIME, "交房租")));
        assertEquals(1, calendar.count("events", key("2030-02-03 10:00:00", "交水费")));
    }

    @Test
    public void editorRefusesEmptyContentAndMissingTime() {
        NewMemoireActivity editor = openEditor(2, null);
        // With no time, the time toast shows. With a time but empty text, the content toast shows.
        // Neither attempt finishes the editor, stores a note or starts an activity.
        save(editor, null, "没有时间");
        assertEquals("请选择提醒时间", ShadowToast.getTextOfLatestToast());

        save(editor, TIME, "");
        assertEquals("请输入备忘内容", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(new DBHelper(app).getAllRecord().isEmpty());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
