/*
 * Maps the eight Theme values to style resources. getCurrentTheme reads the saved choice from
 * SharedPreferencesSettings, and changeTheme applies that choice's style to an activity.
 */
package com.ls2021.notes.utils;

import android.app.Activity;
import android.content.Context;

import com.ls2021.notes.R;

/**
 * The app's colour themes. The chosen one is kept under "theme" in the settings; red when none
 * was chosen.
 */
public class ThemeUtils {

    /**
     * The choice is stored by constant name, so renaming or removing a constant makes saved
     * choices fall back to RED.
     */
    public enum Theme {
        RED(R.style.RedTheme), BROWN(R.style.BrownTheme), BLUE(R.style.BlueTheme), BLUE_GREY(R.style.BlueGreyTheme),
        YELLOW(R.style.YellowTheme), DEEP_PURPLE(R.style.DeepPurpleTheme), PINK(R.style.PinkTheme), GREEN(R.style.GreenTheme);

        private final int style;

        Theme(int style) {
            this.style = style;
        }
    }

    public static Theme getCurrentTheme(Context context) {
        // A missing key yields RED's name, and a stored name that matches no constant also ends in
        // RED through the catch.
        String name = new SharedPreferencesSettings(context).getPreferenceValue("theme", Theme.RED.name());
        try {
            return Theme.valueOf(name);
        } catch (IllegalArgumentException e) {
            return Theme.RED;
        }
    }

    /** Applies the theme to the activity; before its views are made, they take its colours. */
    public static void changeTheme(Activity activity, Theme theme) {
        activity.setTheme(theme.style);
    }
}
