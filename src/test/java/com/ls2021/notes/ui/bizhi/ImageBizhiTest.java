/*
 * Covers the vertical image list, its categories, and the detail screen's wallpaper and download
 * actions. Login is faked by committing tokenid, userPhone and vipState into the settings
 * preferences file. App.isShowAd is off by default, so gates apply only where a test turns it on.
 * Lists are measured and laid out at fixed sizes because RecyclerView binds no rows otherwise.
 * Detail tests build a PicassoImageBean whose img path decides what the download returns.
 */
package com.ls2021.notes.ui.bizhi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.TestUtil;
import com.ls2021.notes.ui.LoginActivity;
import com.ls2021.notes.ui.VipPayActivity;
import com.ls2021.notes.utils.entity.LoadingBean;
import com.ls2021.notes.utils.entity.PicassoCategoryBean;
import com.ls2021.notes.utils.entity.PicassoImageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageBizhiTest {
    /**
     * Category id that every image in the fourth category's list must carry in its cid.
     */
    private static final String LANDSCAPE = "5109e05248d5b9368bb559dc";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        App.isShowAd = false;
    }

    @After
    public void tearDown() {
        App.isShowAd = true;
    }

    private void login(String vipState) {
        // commit writes synchronously, so the very next tap already sees the new login state.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("tokenid", "t1").putString("userPhone", "13800000000").putString("vipState", vipState).commit();
    }

    /**
     * The layout height decides how many rows bind; a short height leaves the list room to scroll.
     */
    private static RecyclerView list(Activity activity, int height) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Presses the "去开通vip" button of the VIP dialog. */
    private static void pressVipButton() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's action is posted, so the looper runs it before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imageListPagesOnScrollAndRefreshStartsOver() {
        ImageBizhiActivity activity = Robolectric.buildActivity(ImageBizhiActivity.class).setup().get();
        TestUtil.waitFor(() -> !activity.items.isEmpty());
        RecyclerView list = list(activity, 600);
        // A first page that fits on the screen asks for the next one at once: wait until none loads.
        TestUtil.waitFor(() -> !(activity.items.get(activity.items.size() - 1) instanceof LoadingBean));
        int first = activity.items.size();
        // None of the first-load images may belong to either of the two excluded categories.
        for (Object item : activity.items) {
            String cid = ((PicassoImageBean) item).getCid();
            assertFalse(cid.contains("4e4d610cdf714d2966000000") || cid.contains("4e4d610cdf714d2966000003"));
        }
        assertEquals(first, list.getAdapter().getItemCount());

        // Scrolling past the end appends a LoadingBean at index first at once. 100 ms of looper
        // time then sends the delayed request, and the test waits for the new page to replace the
        // marker.
        list.scrollBy(0, 100000);
        assertTrue(activity.items.get(first) instanceof LoadingBean);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestUtil.waitFor(() -> activity.items.size() > first
                && !(activity.items.get(activity.items.size() - 1) instanceof LoadingBean));
        assertEquals(activity.items.size(), list.getAdapter().getItemCount());

        // Copies the old items; after the refresh no new item may be one of them, which proves the
        // list was rebuilt rather than extended.
        List<Object> before = new ArrayList<>(activity.items);
        activity.onRefresh();
        TestUtil.waitFor(() -> !activity.items.isEmpty() && activity.items.get(0) != before.get(0));
        for (Object item : activity.items) {
            assertFalse(before.contains(item));
        }
    }

    @Test
    public void categoriesOpenTheirImagesBehindTheLoginAndVipGates() {
        ImageBizhiCategoryActivity activity = Robolectric.buildActivity(ImageBizhiCategoryActivity.class).setup().get();
        TestUtil.waitFor(() -> !activity.items.isEmpty());
        List<String> names = new ArrayList<>();
        for (Object item : activity.items) {
            names.add(((PicassoCategoryBean) item).getName());
        }
        assertEquals(Arrays.asList("动物", "植物", "城市", "风景"), names);

        // Position 3 is the fourth category; the tap opens its image list with the category name
        // as the title.
        View tile = list(activity, 1920).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_image);
        tile.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageCategoryListActivity.class.getName(), opened.getComponent().getClassName());
        ImageCategoryListActivity images = Robolectric.buildActivity(ImageCategoryListActivity.class, opened).setup().get();
        assertEquals("风景", ((TextView) images.findViewById(R.id.tv_titleNew)).getText().toString());
        TestUtil.waitFor(() -> !images.items.isEmpty());
        for (Object item : images.items) {
            // Each item is either a trailing LoadingBean or an image whose cid contains LANDSCAPE.
            assertTrue(item instanceof LoadingBean || ((PicassoImageBean) item).getCid().contains(LANDSCAPE));
        }

        // With ads on: no login goes to LoginActivity, vipState 0 gets the VIP dialog whose button
        // opens VipPayActivity, and vipState 1 opens the list.
        App.isShowAd = true;
        tile.performClick();
        assertEquals(LoginActivity.class.getName(), started(activity));
        login("0");
        tile.performClick();
        pressVipButton();
        assertEquals(VipPayActivity.class.getName(), started(activity));
        login("1");
        tile.performClick();
        assertEquals(ImageCategoryListActivity.class.getName(), started(activity));
    }

    private ImageDetailActivity openDetail(String img) {
        PicassoImageBean bean = new PicassoImageBean();
        // Only the img path differs between tests; it is appended to the fixed image host.
        bean.setImg("http://service.picasso.adesk.com" + img);
        Intent intent = new Intent(app, ImageDetailActivity.class).putExtra("obj", bean);
        return Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsTheImageAndSetsItAsWallpaper() {
        // Storage permissions are granted up front, so the wallpaper action runs without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageDetailActivity activity = openDetail("/img/v-7.png");
        ImageView image = activity.findViewById(R.id.iv_bg);
        TestUtil.waitFor(() -> image.getDrawable() != null);

        activity.findViewById(R.id.iv_live).performClick();
        WallpaperManager manager = WallpaperManager.getInstance(app);
        TestUtil.waitFor(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap wallpaper = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper set from the downloaded image must be 360 by 640, and the success text is
        // toasted.
        assertEquals(360, wallpaper.getWidth());
        assertEquals(640, wallpaper.getHeight());
        assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadThatIsNoImageFailsToSetAndClosesTheProgress() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes the shadow BitmapFactory reject bytes that are not an image, so this non-image
        // path fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ImageDetailActivity activity = openDetail("/v1/vertical/category");
        activity.findViewById(R.id.iv_live).performClick();
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("壁纸设置失败", ShadowToast.getTextOfLatestToast());
        // On failure the failure text is toasted and the progress dialog is dismissed.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadIsGatedThenSavesTheImageToTheAlbum() {
        ImageDetailActivity activity = openDetail("/img/v-7.png");
        View download = activity.findViewById(R.id.ll_download);
        // Without login, the download tap goes to LoginActivity before any permission check or
        // saving.
        download.performClick();
        assertEquals(LoginActivity.class.getName(), started(activity));

        login("1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // The stream registered at the expected row URI captures the bytes; the insert must target
        // external images with a .jpg display name, and a done alert follows.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);
        download.performClick();
        TestUtil.waitFor(() -> album.size() > 0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertTrue(resolver.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".jpg"));
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("图片下载完成，已保存到手机相册", shadowOf(done).getMessage().toString());
    }
}
