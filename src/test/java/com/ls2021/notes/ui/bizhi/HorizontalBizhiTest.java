/*
 * Checks that HorizontalBizhiActivity's image grid loads pages of 20 from OwnServer until the
 * fourth page, then appends one LoadingEndBean marker and stops loading. The helper scrolls to the
 * last row, forces a layout at a fixed size so the scroll takes effect, and runs 200 ms of looper
 * time so the delayed page request fires. The second test feeds an error response into the
 * activity's callback and checks that the grid is emptied.
 */
package com.ls2021.notes.ui.bizhi;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ls2021.notes.OwnServer;
import com.ls2021.notes.R;
import com.ls2021.notes.TestUtil;
import com.ls2021.notes.utils.entity.LoadingEndBean;
import com.ls2021.notes.utils.entity.PicassoImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HorizontalBizhiTest {

    /** Scrolls to the last row; the list asks for the next page 100 ms later. */
    private static void scrollToEnd(RecyclerView list) {
        // The scroll position only takes effect during layout, so measure and layout follow it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void pagesFromTheOwnServerUntilItsLastPage() {
        HorizontalBizhiActivity activity = Robolectric.buildActivity(HorizontalBizhiActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestUtil.waitFor(() -> activity.items.size() == 20);
        assertEquals(OwnServer.BASE + "/img/h-1.png", ((PicassoImageBean) activity.items.get(0)).getImg());
        // Each of pages 2 to 4 adds 20 items, so the size grows to 40, 60 and 80.
        for (int page = 2; page <= 4; page++) {
            int size = page * 20;
            scrollToEnd(list);
            TestUtil.waitFor(() -> activity.items.size() == size);
        }
        assertEquals(OwnServer.BASE + "/img/h-80.png", ((PicassoImageBean) activity.items.get(79)).getImg());
        scrollToEnd(list);
        TestUtil.waitFor(() -> activity.items.get(activity.items.size() - 1) instanceof LoadingEndBean);
        // The next scroll finds no more data and appends only the end marker: 80 images plus 1
        // gives 81, in both the items and the adapter.
        assertEquals(81, activity.items.size());
        assertEquals(81, list.getAdapter().getItemCount());
        // Scrolling again with the marker last must neither load nor append anything.
        scrollToEnd(list);
        assertTrue(activity.items.get(80) instanceof LoadingEndBean);
        assertEquals(81, activity.items.size());
    }

    @Test
    public void aRefreshAnsweredWithAnErrorCodeEmptiesTheGrid() {
        HorizontalBizhiActivity activity = Robolectric.buildActivity(HorizontalBizhiActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestUtil.waitFor(() -> activity.items.size() == 20);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        // Simulates a refresh answered with a non-success code; after a scroll the 400 px grid
        // must lay out no child views.
        activity.onSuccess(6, "{\"code\":\"1\",\"data\":{}}");
        list.scrollBy(0, 300);
        assertEquals(0, list.getChildCount());
    }
}
