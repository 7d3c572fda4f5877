/*
 * Runs the pay, backup and history screens end to end against OwnServer, advancing Robolectric's
 * paused main looper by hand. setUp resets the server, so every test starts with no accounts,
 * orders or backups. Tests that need an account call login first, and backups then reads the
 * records back through the same SealHttpAction client the screens use. Payment state changes only
 * through the server's markPaid endpoint. The app's copy of that state is the vipState preference,
 * which the gates read.
 */
package com.ls2021.notes.ui;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import b.a.a.FinalDb;

import com.b.a.b.b.a_2;
import com.b.a.b.c;
import com.ls2021.notes.OwnServer;
import com.ls2021.notes.R;
import com.ls2021.notes.TestUtil;
import com.ls2021.notes.model.SNote;
import com.ls2021.notes.utils.FileUtils;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.entity.DataHistoryEntity;
import com.ls2021.notes.utils.network.SealHttpAction;
import com.suke.widget.SwitchButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.ls2021.notes.ui.NewHomeTest.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VIP purchase, backup, and backup history with restore, against the own server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class VipBackupTest {
    private Application app;
    private SharedPreferencesSettings sps;

    @Before
    public void setUp() throws Exception {
        // Backup counts below are asserted exactly, so rows left by an earlier test would break
        // them.
        OwnServer.reset();
        app = RuntimeEnvironment.getApplication();
        sps = new SharedPreferencesSettings(app);
    }

    private static String get(String url) throws Exception {
        // Decodes the body as UTF-8 because the note texts compared against it are not ASCII.
        return new String(OwnServer.get(url), StandardCharsets.UTF_8);
    }

    /** A user logged in on the own server: the app sends its token, which keys its backups. */
    private static void login() throws Exception {
        OwnServer.register("13800138000", "123456");
        OwnServer.login("13800138000", "123456");
    }

    /**
     * The backup screens use the support-library AlertDialog, so the cast is needed to reach its
     * buttons.
     */
    private static android.support.v7.app.AlertDialog latestDialog() {
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(android.app.Dialog dialog) {
        // Reads the message through the framework message view id, where the dialog's layout puts
        // its text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle(long ms) {
        // Runs tasks posted or delayed within the given simulated time, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void vipPayOpensThePayPageAndTheQueryFollowsThePayState() throws Exception {
        VipPayActivity activity = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        // Gives the screen's delayed work 600 ms of looper time before the payment options are
        // polled.
        idle(600);
        View alipay = activity.findViewById(R.id.ll_alipay);
        TestUtil.waitFor(() -> alipay.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wechat).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerview_payment);
        // RecyclerView creates view holders only after a measure and layout pass; the 1080 by 1920
        // bounds hold all five plans.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(5, list.getAdapter().getItemCount());
        View plan = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("月度会员", ((TextView) plan.findViewById(R.id.tv_pay_title)).getText().toString());
        assertEquals("15.00", ((TextView) plan.findViewById(R.id.tv_pay_value)).getText().toString());

        alipay.performClick();
        // The click fetches an order before starting the page. peek polls without consuming, so
        // the get that follows still finds the intent.
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("AliPay", pay.getStringExtra("type"));
        // Replays the pay intent into a real PayWebActivity. Its WebView is the first child of the
        // content frame and must have loaded the exact url with the Referer header.
        PayWebActivity page = Robolectric.buildActivity(PayWebActivity.class, pay).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        ShadowWebView web = shadowOf((WebView) content.getChildAt(0));
        assertEquals(pay.getStringExtra("url"), web.getLastLoadedUrl());
        assertEquals("http://pay-referer-a.example", web.getLastAdditionalHttpHeaders().get("Referer"));

        // Backing out queries the order; before payment the unpaid message shows and vipState
        // stays empty.
        page.onBackPressed();
        TestUtil.waitFor(() -> "订单未支付！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("", sps.getPreferenceValue("vipState", ""));

        get(OwnServer.BASE + "/test/markPaid?orderNo=" + Uri.parse(pay.getStringExtra("url")).getQueryParameter("orderNo"));
        // The orderNo comes from the pay url and is marked paid on the server. A fresh page built
        // from the same intent is then backed out of, and this query must store vipState 1.
        Robolectric.buildActivity(PayWebActivity.class, pay).setup().get().onBackPressed();
        TestUtil.waitFor(() -> "订单支付完成！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("1", sps.getPreferenceValue("vipState", ""));
    }

    @Test
    public void backupNeedsVipThenWritesUploadsAndRecordsTheNotes() throws Exception {
        login();
        DataBackupActivity activity = Robolectric.buildActivity(DataBackupActivity.class).setup().get();
        String vipTips = app.getString(R.string.vip_tips_content);
        // Without vipState, both the upload button and the auto-backup switch show the VIP tips
        // dialog instead of acting.
        activity.findViewById(R.id.btn_upload).performClick();
        assertEquals(vipTips, message(latestDialog()));
        SwitchButton autoBackup = activity.findViewById(R.id.switch_button);
        autoBackup.toggle(false);
        assertEquals(vipTips, message(latestDialog()));
        // The negative button dismisses the gate. After 500 ms of looper time the switch must be
        // off again and the preference still false.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertFalse(autoBackup.isChecked());
        assertFalse(sps.getPreferenceValue("autoBackup", false));

        // With vipState 1 the gate passes, and the same toggle now stores autoBackup true.
        sps.setPreferenceValue("vipState", "1");
        autoBackup.toggle(false);
        assertTrue(sps.getPreferenceValue("autoBackup", false));

        FinalDb db = FinalDb.create(app);
        // One note is in the trash and one has a null title, which checks which notes are written
        // and how.
        db.save(note("购物", "牛奶", SNote.NoteType.NORMAL));
        db.save(note(null, "开会", SNote.NoteType.NORMAL));
        db.save(note("旧事", "已删", SNote.NoteType.TRASH));
        activity.findViewById(R.id.btn_upload).performClick();
        assertEquals(app.getString(R.string.backup_tips_content), message(latestDialog()));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> app.getString(R.string.backup_local_done).equals(ShadowToast.getTextOfLatestToast()));

        // Each NORMAL note becomes a title line and a content line, and notes are separated by a
        // blank line. The null title is written as empty, and the TRASH note is left out.
        String text = "标题:购物\n内容:牛奶\n\n标题:\n内容:开会";
        // The local copy goes to Notes/notes.txt under the app's external files dir, and the
        // server's single record points to a file with the same text.
        assertEquals(text, FileUtils.readFileSdcard(app, new File(app.getExternalFilesDir(null), "Notes/notes.txt").getPath()));
        JSONArray list = backups(new SealHttpAction(app));
        assertEquals(1, list.length());
        assertEquals(text, get(list.getJSONObject(0).getString("fileUrl")));
    }

    @Test
    public void autoBackupBacksTheNotesUpWhenTheHomeOpens() throws Exception {
        login();
        // Starts an order through the server action and marks it paid, so the next login reports
        // the changed vipState.
        String orderNo = new JSONObject(OwnServer.action().startPay("1", "11", "15.00", "")).getJSONObject("data").getString("out_trade_no");
        get(OwnServer.BASE + "/test/markPaid?orderNo=" + orderNo);
        // The fresh login's userInfo carries the server's vipState, and it is copied into the
        // preference the gates read.
        JSONObject user = OwnServer.login("13800138000", "123456").getJSONObject("data").getJSONObject("userInfo");
        sps.setPreferenceValue("vipState", user.getString("vipState"));
        FinalDb db = FinalDb.create(app);
        db.save(note("购物", "牛奶", SNote.NoteType.NORMAL));
        db.save(note("会议", "三点", SNote.NoteType.NORMAL));
        SealHttpAction action = new SealHttpAction(app);

        sps.setPreferenceValue("autoBackup", true);
        // Only setup is needed: with autoBackup on, opening the home uploads in the background, so
        // the test polls the server until one record exists.
        Robolectric.buildActivity(MainTabNewActivity.class).setup();
        TestUtil.waitFor(() -> backups(action).length() == 1);
        assertEquals("标题:购物\n内容:牛奶\n\n标题:会议\n内容:三点", get(backups(action).getJSONObject(0).getString("fileUrl")));

        // With autoBackup off, a second home launch must upload nothing. A real second plus looper
        // time lets any stray upload land before the count is checked.
        sps.setPreferenceValue("autoBackup", false);
        Robolectric.buildActivity(MainTabNewActivity.class).setup();
        Thread.sleep(1000);
        idle(100);
        assertEquals(1, backups(action).length());
    }

    /**
     * Reads the first page, of up to 20 records, and unwraps data.list. Failures become
     * AssertionError, so the lambdas passed to waitFor need no checked exceptions.
     */
    private static JSONArray backups(SealHttpAction action) {
        try {
            return new JSONObject(action.getFileBackupList(1, 20)).getJSONObject("data").getJSONArray("list");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<DataHistoryEntity> rows(DataHistoryActivity activity) {
        List<DataHistoryEntity> rows = new ArrayList<>();
        // activity.items may hold entries other than backup rows, so only DataHistoryEntity items
        // are counted.
        for (Object o : activity.items) {
            if (o instanceof DataHistoryEntity) {
                rows.add((DataHistoryEntity) o);
            }
        }
        return rows;
    }

    /** The user drags the list from its top to its end. */
    private static RecyclerView scrollToEnd(DataHistoryActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Starting at the top and then scrolling far past the end reaches the last row, which is
        // what asks for the next page.
        list.scrollToPosition(0);
        idle(100);
        list.scrollBy(0, 100000);
        idle(300);
        return list;
    }

    /** 21 backups of the logged-in user: the history's first page and one row more. */
    private void backups21() throws Exception {
        login();
        for (int i = 0; i < 21; i++) {
            new SealHttpAction(app).addFileBackup("http://files.example:8099/files/1_notes.txt");
        }
    }

    @Test
    public void historyRefreshDuringTheFirstLoadShowsTheFirstPageOnce() throws Exception {
        backups21();
        // Only create runs, so the first load is in flight but not shown when the refresh fires.
        DataHistoryActivity activity = Robolectric.buildActivity(DataHistoryActivity.class).create().get();
        activity.onRefresh(); // the user pulls before the first page has come
        TestUtil.waitFor(() -> rows(activity).size() == 20);
        // A real second and then looper time let a second response arrive; the count must still be
        // 20 and not 40.
        Thread.sleep(1000);
        idle(100);
        assertEquals(20, rows(activity).size());
    }

    @Test
    public void historyRefreshAnsweredWithAnErrorCodeEmptiesTheList() throws Exception {
        backups21();
        DataHistoryActivity activity = Robolectric.buildActivity(DataHistoryActivity.class).setup().get();
        TestUtil.waitFor(() -> rows(activity).size() == 20);
        activity.onRefresh();
        // Feeds an error-code response straight into the activity's callback after the refresh;
        // the list must then lay out no rows.
        activity.onSuccess(7, "{\"code\":\"500\",\"message\":\"忙\",\"data\":{}}");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.scrollBy(0, 100000);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void historyPagesRefreshesAndRestoresTheTappedBackup() throws Exception {
        login();
        File file = new File(app.getCacheDir(), "notes.txt");
        // The file has a block with two content lines and a block with no prefixes, so the test
        // can check how restore parses each.
        new FileUtils().writeFile(file, "标题:购物\n内容:牛奶\n内容:鸡蛋\n\n随手一句");
        c params = new c();
        params.a("file", file);
        String[] uploaded = new String[1];
        // Uploads through the app's HTTP client to get a real fileUrl. Both callbacks write into
        // the one-element array so the test can poll for either outcome.
        new com.b.a.a_2().a(a_2.a_3.POST, "http://files.example:8099/file/uploadFile", params, new com.b.a.b.a.d<String>() {
            @Override
            public void onSuccess(com.b.a.b.d<String> info) {
                uploaded[0] = info.a;
            }

            @Override
            public void onFailure(com.b.a.a.b_2 error, String msg) {
                uploaded[0] = msg;
            }
        });
        TestUtil.waitFor(() -> uploaded[0] != null);
        // The upload response's data is an array whose first element carries fileUrl.
        String fileUrl = new JSONObject(uploaded[0]).getJSONArray("data").getJSONObject(0).getString("fileUrl");
        for (int i = 0; i < 21; i++) {
            new SealHttpAction(app).addFileBackup(fileUrl);
        }
        FinalDb db = FinalDb.create(app);
        // A note already in the database shows whether restore replaces the local notes or adds to
        // them.
        db.save(note("旧事", "旧内容", SNote.NoteType.NORMAL));

        DataHistoryActivity activity = Robolectric.buildActivity(DataHistoryActivity.class).setup().get();
        TestUtil.waitFor(() -> rows(activity).size() == 20);
        // Pages to 21 rows, refreshes back to 20 and pages to 21 again, so the refresh must reset
        // the paging state.
        scrollToEnd(activity);
        TestUtil.waitFor(() -> rows(activity).size() == 21);
        activity.onRefresh();
        TestUtil.waitFor(() -> rows(activity).size() == 20);
        RecyclerView list = scrollToEnd(activity);
        TestUtil.waitFor(() -> rows(activity).size() == 21);

        list.scrollToPosition(0);
        idle(100);
        // All 21 records point to the same uploaded file, so restoring the row at position 0
        // yields the file's notes.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_recover).performClick();
        assertEquals(app.getString(R.string.safe_tips_content), message(latestDialog()));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> app.getString(R.string.recover_local_done).equals(ShadowToast.getTextOfLatestToast()));
        // Restore clears the old notes; once the table is empty, 300 ms of looper time lets the
        // parsed notes be saved.
        TestUtil.waitFor(() -> db.findAll(SNote.class).isEmpty());
        idle(300);
        List<SNote> notes = db.findAll(SNote.class, "id");
        assertEquals(2, notes.size());
        assertEquals("购物", notes.get(0).getLabel());
        // Blocks are split by blank lines. In the first block the title line gives the label, the
        // first content line loses its prefix, and the second is kept whole, prefix included,
        // after a newline. The block with no prefixes gives an empty label, its line as content,
        // and type NORMAL.
        assertEquals("牛奶\n内容:鸡蛋", notes.get(0).getContent());
        assertEquals("", notes.get(1).getLabel());
        assertEquals("随手一句", notes.get(1).getContent());
        assertEquals(SNote.NoteType.NORMAL.getValue(), notes.get(1).getType());
    }
}
