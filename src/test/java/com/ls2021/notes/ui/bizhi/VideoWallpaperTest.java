/*
 * Robolectric tests that drive the wallpaper screens (home, entry tiles, hot list, categories,
 * category list, search and detail) through their real clicks and list loads. Private fields and
 * `getData` are reached by reflection through `get`, `set` and `loadFrom`. `settle` is the sync
 * point after every request: it waits for the `AsyncTaskManager` futures, then drains the main
 * looper so the answers reach the lists. `App.isShowAd`, `App.items` and `App.videowpBean` are
 * statics shared across tests, so `setUp` and `tearDown` put `isShowAd` back each time. `row` lays
 * a list out so that view holders exist before a test clicks them.
 */
package com.ls2021.notes.ui.bizhi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ls.videowallpaper.VideoWallpaper;
import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.TestUtil;
import com.ls2021.notes.ui.LoginActivity;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.entity.BizhiBean;
import com.ls2021.notes.utils.entity.LoadingBean;
import com.ls2021.notes.utils.entity.LoadingEndBean;
import com.ls2021.notes.utils.entity.VideoCategoryBean;
import com.ls2021.notes.utils.entity.VideowpBean;
import com.ls2021.notes.utils.network.async.AsyncTaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video wallpaper screens against the stub video API (catalogue in stubs/server/StubServer.java). */
@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperTest {
    /**
     * Prefix of the URLs that `video(n, …)` builds; the detail test relies on the saved path
     * ending in "2.mp4" because the chosen bean is `video(2, …)`.
     */
    private static final String VIDEO = "https://service.videowp.adesk.com/video/";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With ads off the dance category is left out of the lists, which the counts below depend
        // on; `tearDown` restores true because this static outlives the test.
        App.isShowAd = false;
        // Grants both storage permissions up front, so a screen that checks them finds them
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        App.isShowAd = true;
    }

    /**
     * Looks up the field on the runtime class only, so a field inherited from a superclass is not
     * found and the lookup throws `NoSuchFieldException`.
     */
    private static Object get(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** Waits until no request runs and every answer has been handled. */
    @SuppressWarnings("unchecked")
    private static void settle() throws Exception {
        // The manager's private `running` list is read once; the lambda re-reads its current
        // contents on every poll, so futures added to it meanwhile are also awaited.
        List<Future<?>> running = (List<Future<?>>) get(AsyncTaskManager.getInstance(null), "running");
        TestUtil.waitFor(() -> running.stream().allMatch(Future::isDone));
        // Must come after the wait: the finished requests hand their answers to the main thread,
        // and only idling the looper runs those callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loads the list again from this offset (the screens start at a random one), once a load-more
     * that the first page set off (its footer shows) has ended.
     */
    private static void loadFrom(Activity activity, int page) throws Exception {
        settle();
        List<?> items = (List<?>) get(activity, "items");
        // While the last row is the `LoadingBean` footer, moves the main clock 100 ms and settles
        // again, so a pending load-more ends before the offset is changed. It gives up silently
        // after 10 rounds.
        for (int i = 0; i < 10 && !items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
        set(activity, "page", page);
        set(activity, "pageInitValue", page);
        // `getMethod` finds only public methods, so `getData` must stay public on every screen
        // passed in.
        activity.getClass().getMethod("getData").invoke(activity);
        settle();
    }

    /**
     * Skips header, footer and end rows, so an index into `names` is not the same as an index into
     * `items`.
     */
    private static List<String> names(List<Object> items) {
        List<String> names = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof VideowpBean) names.add(((VideowpBean) o).getNickname());
        }
        return names;
    }

    private static RecyclerView.ViewHolder row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A fixed 1080x1920 layout makes the `RecyclerView` bind its rows; without it
        // `findViewHolderForLayoutPosition` returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForLayoutPosition(position);
    }

    private static String opened(Activity activity) {
        // Each call consumes the next started intent, so two clicks need two calls; it returns
        // null when nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void videoHomePagesFiltersRefreshesAndOpensSearch() throws Exception {
        BiZhiMainAppActivity home = Robolectric.buildActivity(BiZhiMainAppActivity.class).setup().get();
        assertEquals(app.getColor(R.color.red), ((ColorDrawable) home.findViewById(R.id.toolbar).getBackground()).getColor());

        // Offset 20 of the 30 hot videos: ten served, "兔子吃草" and the two dance videos dropped.
        loadFrom(home, 20);
        // The header row (`BizhiBean`) always sits at index 0 of the home list.
        assertTrue(home.items.get(0) instanceof BizhiBean);
        assertEquals(Arrays.asList("山间云海", "机甲战士", "仓鼠进食", "雪山之巅", "星际旅行", "城市夜景", "霓虹街道"), names(home.items));

        // The whole list in view: the load-more listener adds the footer and asks offset 60, which
        // wraps to the start; the videos not shown yet are appended and the footer goes.
        row(home, R.id.recycler_view, 0).itemView.findViewById(R.id.ll_video).performClick();
        // Row 0 is the header, whose `ll_video` opens the hot-video screen.
        assertEquals(VideoBizhiActivity.class.getName(), opened(home));
        // 1 header plus the 7 videos occupy indices 0–7, so the footer lands at 8.
        assertTrue(home.items.get(8) instanceof LoadingBean);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
        // 21 = 1 header + 7 first videos + 13 appended ones, with the footer removed; `get(7)` is
        // therefore the first appended video.
        assertEquals(21, home.items.size());
        assertEquals("山间云海", names(home.items).get(0));
        assertEquals("柯基奔跑", names(home.items).get(7));
        assertFalse(names(home.items).contains("动漫女孩"));

        // Refresh replaces the list: one header, no video twice.
        home.onRefresh();
        settle();
        assertTrue(home.items.get(0) instanceof BizhiBean);
        assertFalse(home.items.subList(1, home.items.size()).stream().anyMatch(o -> o instanceof BizhiBean));
        // Equal set and list sizes mean no nickname repeats after the refresh.
        assertEquals(new HashSet<>(names(home.items)).size(), names(home.items).size());

        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(VideowpSearchActivity.class.getName(), opened(home));
    }

    @Test
    public void entryTilesOpenTheirScreens() {
        BiZhiMainActivity entry = Robolectric.buildActivity(BiZhiMainActivity.class).setup().get();
        // `tiles` and `screens` are paired by index; a new tile needs its screen at the same
        // position.
        int[] tiles = {R.id.iv_search, R.id.ll_image, R.id.ll_image_category, R.id.ll_horizontal, R.id.ll_video, R.id.ll_video_category};
        Class<?>[] screens = {VideowpSearchActivity.class, ImageBizhiActivity.class, ImageBizhiCategoryActivity.class,
                HorizontalBizhiActivity.class, VideoBizhiActivity.class, VideoBiZhiCategoryActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            entry.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), opened(entry));
        }
    }

    @Test
    public void listsShowHotVideosCategoriesCategoryVideosAndSearchResults() throws Exception {
        VideoBizhiActivity hot = Robolectric.buildActivity(VideoBizhiActivity.class).setup().get();
        // All 30 served; the four whose names hold a listed word are dropped.
        loadFrom(hot, 0);
        // 30 served minus the 4 filtered by word = 26.
        assertEquals(26, names(hot.items).size());
        assertFalse(names(hot.items).contains("动漫少年"));

        // Without ads the dance category is left out; a tile opens its videos.
        VideoBiZhiCategoryActivity categories = Robolectric.buildActivity(VideoBiZhiCategoryActivity.class).setup().get();
        // The category screen is not driven through `loadFrom`, so the test polls until its list
        // fills.
        TestUtil.waitFor(() -> !categories.items.isEmpty());
        assertEquals(4, categories.items.size());
        VideoCategoryBean city = (VideoCategoryBean) categories.items.get(1);
        assertEquals("城市", city.getName());
        // Position 1 is `city` because this list has no header row, so layout positions match
        // `items` indices.
        row(categories, R.id.recycler_view, 1).itemView.findViewById(R.id.iv_image).performClick();
        Intent intent = shadowOf(categories).getNextStartedActivity();
        assertEquals(VideowpCategoryListActivity.class.getName(), intent.getComponent().getClassName());
        // The category id travels as the `type` extra; the list screen below is built from this
        // very intent.
        assertEquals(city.getId(), intent.getStringExtra("type"));

        VideowpCategoryListActivity list = Robolectric.buildActivity(VideowpCategoryListActivity.class, intent).setup().get();
        TestUtil.waitFor(() -> !list.items.isEmpty());
        assertEquals("城市", ((TextView) list.findViewById(R.id.tv_titlename)).getText().toString());
        // Non-video rows are skipped; every video must carry the tapped category's id.
        for (Object o : list.items) {
            if (o instanceof VideowpBean) assertEquals(city.getId(), ((VideowpBean) o).getCategory());
        }

        VideowpSearchActivity search = Robolectric.buildActivity(VideowpSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("星");
        search.findViewById(R.id.tv_search).performClick();
        settle();
        assertEquals(Arrays.asList("星际旅行", "星空银河"), names(search.items));
        // The `LoadingEndBean` right after the two results marks the end of the search list.
        assertTrue(search.items.get(2) instanceof LoadingEndBean);
        row(search, R.id.recycler_view, 1).itemView.performClick();
        assertEquals(VideowpDetailActivity.class.getName(), opened(search));
        assertEquals("星空银河", App.videowpBean.getNickname());
        // The click stores the tapped bean and the whole result list in `App` statics before
        // opening the detail screen, which reads them.
        assertEquals(search.items, App.items);

        ((EditText) search.findViewById(R.id.et_search)).setText("不存在");
        search.findViewById(R.id.tv_search).performClick();
        settle();
        assertTrue(search.items.isEmpty());
        // A search with no hits empties the list and shows the `search_none` toast instead of
        // keeping old results.
        assertEquals(app.getString(R.string.search_none), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadMoreDropsItsFooterAndTheNextScrollAsksAgain() throws Exception {
        VideoBizhiActivity hot = Robolectric.buildActivity(VideoBizhiActivity.class).setup().get();
        loadFrom(hot, 0);
        int size = hot.items.size();
        // Clearing `canLoadMore` stands for a load-more already under way, and `doLoadDataAgain`
        // adds its footer. The failed answer must remove the footer from both the list and the
        // adapter, and re-enable loading.
        hot.canLoadMore = false;
        hot.doLoadDataAgain();
        hot.onSuccess(3, null); // what a network error answers
        assertEquals(size, hot.items.size());
        assertEquals(size, ((RecyclerView) hot.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(hot.canLoadMore);
    }

    /**
     * Builds a bean whose id is "v"+n and whose play and preview URLs are both `VIDEO`+n+".mp4".
     */
    private static VideowpBean video(int n, String name) {
        VideowpBean bean = new VideowpBean();
        bean.setId("v" + n);
        bean.setNickname(name);
        bean.setTag(name + ",壁纸");
        bean.setVideo(VIDEO + n + ".mp4");
        bean.setViewVideo(VIDEO + n + ".mp4");
        return bean;
    }

    /** Clicks a button of the next dialog that is not the download progress. */
    private static AlertDialog dialogAfterDownload() {
        // `ProgressDialog` is an `AlertDialog`, so the check skips the download progress and waits
        // for the dialog shown once the download ends.
        TestUtil.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void detailSetsLiveWallpaperWithAndWithoutSoundAndSavesForVipOnly() throws Exception {
        App.setItems(new ArrayList<>(Arrays.asList(video(1, "山间云海"), video(2, "海边日落"), video(3, "森林小径"))));
        // The chosen video is index 1 of the three; the asserts below expect 2 pages with 海边日落
        // first.
        App.videowpBean = (VideowpBean) App.items.get(1);
        VideowpDetailActivity detail = Robolectric.buildActivity(VideowpDetailActivity.class).setup().get();
        RecyclerView.ViewHolder page = row(detail, R.id.rv_RecyclerView, 0);
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_RecyclerView)).getAdapter().getItemCount());
        assertEquals("海边日落", ((TextView) page.itemView.findViewById(R.id.tv_title)).getText().toString());

        // The detail screen writes `path` and `sound` into this preferences file when it sets the
        // live wallpaper.
        SharedPreferences wallpaper = app.getSharedPreferences("video_wallpaper", 0);
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        // The positive button must store `sound` = true and the negative one false; both must
        // still open the live-wallpaper chooser.
        for (int button : buttons) {
            // Forgets the previous round's dialogs, so `dialogAfterDownload` cannot return an old
            // one.
            ShadowAlertDialog.reset();
            page.itemView.findViewById(R.id.iv_live).performClick();
            dialogAfterDownload().getButton(button).performClick();
            // Runs the posted work after the button so the chooser intent has been started before
            // it is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent chooser = shadowOf(detail).getNextStartedActivity();
            assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
            assertEquals(new ComponentName(app, VideoWallpaper.class),
                    chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
            assertTrue(wallpaper.getString("path", "").endsWith("2.mp4"));
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, wallpaper.getBoolean("sound", false));
        }

        // Logged out and not VIP: login first, nothing saved.
        page.itemView.findViewById(R.id.ll_download).performClick();
        assertEquals(LoginActivity.class.getName(), opened(detail));

        // Marks the user as VIP, which lets the download go ahead instead of opening the login
        // screen.
        new SharedPreferencesSettings(app).setPreferenceValue("vipState", "1");
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // Robolectric numbers inserts by incrementing this value first, so the first insert gets a
        // URI ending in /1, the one whose stream is registered below.
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        resolver.registerOutputStream(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), album);
        ShadowAlertDialog.reset();
        page.itemView.findViewById(R.id.ll_download).performClick();
        assertEquals("视频下载完成，已保存到手机相册", shadowOf(dialogAfterDownload()).getMessage().toString());
        assertEquals("video/mp4", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Video.Media.MIME_TYPE));
        // In an MP4 file bytes 4–7 hold the "ftyp" box type, so this checks that real video bytes
        // were written to the album stream.
        assertEquals("ftyp", new String(album.toByteArray(), 4, 4, "US-ASCII"));
        // A VIP save opens no other screen.
        assertNull(opened(detail));
    }
}
