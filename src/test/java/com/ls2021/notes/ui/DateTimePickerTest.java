/*
 * Drives the date-time picker screen under Robolectric. It finds buttons by their visible text,
 * opens the picker behind the 年月 button, turns the year and month wheels and checks the toast that
 * reports the pick.
 */
package com.ls2021.notes.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerTest {

    /**
     * Depth-first search of the view tree for the first Button whose text equals text exactly.
     * Children are tried in index order, and null comes back when nothing matches, so a missing
     * label fails as a NullPointerException at the click.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPickerOpensAndItsPickIsToasted() {
        DateTimePickerActivity activity = Robolectric.buildActivity(DateTimePickerActivity.class).setup().get();
        button(activity.getWindow().getDecorView(), "年月").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DateWheelLayout wheels = ((com.github.gzuliyujiang.wheelpicker.b_2) dialog).g();
        // Only year and month are set here, yet the expected toast "2031-7-1" ends in day 1 and
        // has no leading zero on the month.
        wheels.getYearWheelView().setValue(2031);
        wheels.getMonthWheelView().setValue(7);
        button(dialog.getWindow().getDecorView(), "确定").performClick();
        assertEquals("2031-7-1", ShadowToast.getTextOfLatestToast());
    }
}
