/*
 * Exercises the avatar home tabs, the category grid and list, and the avatar detail screen. Tests
 * read list contents through MultiTypeAdapter's items and click tiles found by position. They
 * follow started intents instead of running the next screen, except where an intent is replayed
 * into a built activity. setUp turns App.isShowAd off so screens open without the login and VIP
 * gates, and tearDown turns it back on for later tests. Login state is faked by writing tokenid,
 * userPhone and vipState through SharedPreferencesSettings.
 */
package com.ls2021.notes.ui.bizhi;

import android.app.Application;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.TestUtil;
import com.ls2021.notes.ui.LoginActivity;
import com.ls2021.notes.ui.VipPayActivity;
import com.ls2021.notes.ui.bizhi.multitype.MultiTypeAdapter;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.entity.HeadCategoryBean;
import com.ls2021.notes.utils.entity.HeadImageBean;
import com.ls2021.notes.utils.entity.HeadRecommendImageBean;
import com.ls2021.notes.utils.entity.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar screens against the stub's avatar API (30 avatars in 5 categories). */
@RunWith(RobolectricTestRunner.class)
public class HeadTest {
    /**
     * The host the detail test builds image URLs on, so the image loader fetches from the avatar
     * API.
     */
    private static final String AVATARS = "http://service.avatar.adesk.com";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With ads off the login and VIP gates stay open unless a test turns ads back on.
        App.isShowAd = false;
    }

    @After
    public void tearDown() {
        App.isShowAd = true;
    }

    private static List<?> items(RecyclerView list) {
        // Every list here is backed by MultiTypeAdapter; any other adapter would make this cast
        // throw.
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    private static View tile(RecyclerView list, int position) {
        // The position must already be laid out; otherwise the holder lookup yields null and this
        // throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_image);
    }

    private static String started(ShadowActivity activity) {
        // Consumes the next started intent and returns its target class name.
        return activity.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeTabsShowRecommendGroupsNewAndHotGridsAndCategories() {
        HeadHomeActivity activity = Robolectric.buildActivity(HeadHomeActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        String[] titles = {"推荐", "最新", "最热", "分类"};
        RecyclerView[] lists = new RecyclerView[4];
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            // Selecting a page makes the pager create that fragment. Its list fills
            // asynchronously, so each one is awaited before the next tab is selected.
            pager.setCurrentItem(i);
            RecyclerView list = ((MyFragmentAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recycler_view);
            TestUtil.waitFor(() -> !items(list).isEmpty());
            lists[i] = list;
        }
        // recommend: each group title is followed by avatars of that group
        List<?> recommend = items(lists[0]);
        assertTrue(recommend.get(0) instanceof HeadRecommendImageBean);
        String group = null;
        // Keeps the last group header seen; every avatar after it must carry that header's title
        // in its tag. The first item is asserted to be a header, so group is set before any avatar
        // is checked.
        for (Object item : recommend) {
            if (item instanceof HeadRecommendImageBean) {
                group = ((HeadRecommendImageBean) item).getTitle();
            } else {
                assertTrue(((HeadImageBean) item).getTag().contains(group));
            }
        }
        // new: newest first; hot: most liked first; categories: all five
        assertEquals("5f3000000000000000000030", ((HeadImageBean) items(lists[1]).get(0)).getId());
        assertEquals("5f3000000000000000000027", ((HeadImageBean) items(lists[2]).get(0)).getId());
        assertEquals(5, items(lists[3]).size());
        assertTrue(items(lists[3]).get(0) instanceof HeadCategoryBean);

        // an avatar opens its detail
        pager.setCurrentItem(1);
        // The tap puts the tapped HeadImageBean into the obj extra of the detail intent.
        tile(lists[1], 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeadDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5f3000000000000000000030", ((HeadImageBean) detail.getSerializableExtra("obj")).getId());

        // the new tab pages on to the rest of the catalogue at the end of the list
        assertEquals(20, items(lists[1]).size());
        lists[1].scrollToPosition(19);
        TestUtil.waitFor(() -> items(lists[1]).size() == 30);
        assertEquals("5f3000000000000000000001", ((HeadImageBean) items(lists[1]).get(29)).getId());
    }

    @Test
    public void categoryOpensItsAvatarsBehindTheLoginAndVipGates() {
        HeadCategoryActivity activity = Robolectric.buildActivity(HeadCategoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestUtil.waitFor(() -> items(list).size() == 5);
        assertEquals("萌宠", ((HeadCategoryBean) items(list).get(2)).getName());
        View tile = tile(list, 2);
        ShadowActivity shadow = shadowOf(activity);

        // ads off: straight in; ads on: login, then the VIP dialog, then straight in for a VIP
        tile.performClick();
        Intent open = shadow.getNextStartedActivity();
        assertEquals(HeadCategoryListActivity.class.getName(), open.getComponent().getClassName());
        App.isShowAd = true;
        tile.performClick();
        // With ads on and no tokenid, the tap goes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), started(shadow));
        SharedPreferencesSettings settings = new SharedPreferencesSettings(app);
        settings.setPreferenceValue("tokenid", "token");
        settings.setPreferenceValue("userPhone", "13800000000");
        // Logged in without VIP, the tap starts nothing and shows an alert. Its negative button
        // opens VipPayActivity once the looper runs the posted work.
        tile.performClick();
        assertNull(shadow.getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VipPayActivity.class.getName(), started(shadow));
        // vipState 1 lets the tap straight through.
        settings.setPreferenceValue("vipState", "1");
        tile.performClick();
        assertEquals(HeadCategoryListActivity.class.getName(), started(shadow));

        // The intent captured while ads were off opens the list. Its title must be the category
        // name, and every avatar in it must carry that category in its tag.
        HeadCategoryListActivity avatars = Robolectric.buildActivity(HeadCategoryListActivity.class, open).setup().get();
        assertEquals("萌宠", ((TextView) avatars.findViewById(R.id.tv_titleNew)).getText().toString());
        RecyclerView grid = avatars.findViewById(R.id.recycler_view);
        TestUtil.waitFor(() -> !items(grid).isEmpty());
        assertTrue(items(grid).get(0) instanceof HeadImageBean);
        for (Object item : items(grid)) {
            assertTrue(!(item instanceof HeadImageBean) || ((HeadImageBean) item).getTag().contains("萌宠"));
        }
    }

    @Test
    public void detailShowsTheAvatarAndSavesItToTheAlbumOnceStorageIsGranted() {
        // A hand-built avatar with an uploader goes in as the obj extra; the screen shows the
        // uploader's name, and tv_time shows the uploader id.
        UserEntity user = new UserEntity();
        user.setId("5f20000000000000000000a3");
        user.setName("晴天");
        user.setAvatar(AVATARS + "/img/u-1.png");
        HeadImageBean avatar = new HeadImageBean();
        avatar.setId("5f3000000000000000000003");
        avatar.setThumb(AVATARS + "/img/a-3.png");
        avatar.setUserEntity(user);
        Intent intent = new Intent(app, HeadDetailActivity.class).putExtra("obj", avatar);
        HeadDetailActivity activity = Robolectric.buildActivity(HeadDetailActivity.class, intent).setup().get();
        assertEquals("晴天", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("5f20000000000000000000a3", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        ImageView circle = activity.findViewById(R.id.iv_circle);
        // The circle image loads asynchronously from the avatar URL.
        TestUtil.waitFor(() -> circle.getDrawable() != null);

        // no storage permission yet: it is asked, nothing is saved
        activity.findViewById(R.id.btn_download).performClick();
        // Without permission the click only asks for it, so the resolver has seen no insert yet.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        assertTrue(resolver.getInsertStatements().isEmpty());
        // Insert ids are set so that the saved image's row URI matches the URI whose output stream
        // is registered, which lets the test capture the written bytes.
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);

        // Grants the permissions in the shadow app and then reports them through the activity's
        // callback, which is what resumes the download.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // The save runs asynchronously and ends with an alert, so its message is polled.
        TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "头像下载完成，已保存到手机相册".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // One insert into the external images table, no delete and a non-empty stream show the
        // image bytes were written.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertTrue(resolver.getDeleteStatements().isEmpty());
        assertTrue(album.size() > 0);
    }
}
