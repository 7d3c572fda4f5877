/*
 * Extends JzvdStd only to add setFullScreen, which switches the player into its full-screen mode
 * in place and hides two of JzvdStd's built-in controls.
 */
package com.ls2021.notes.utils;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The video player of the video wallpaper pages.
 */
public class MyVideoPlayer extends JzvdStd {

    public MyVideoPlayer(Context context) {
        super(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plays as a whole page: the player's full-screen look, without its own back and full-screen
     * buttons (the page has its own back). Call after setUp.
     */
    public void setFullScreen() {
        setScreen(SCREEN_FULLSCREEN);
        // Both buttons are JzvdStd's own views, and they are hidden after the mode change.
        backButton.setVisibility(GONE);
        fullscreenButton.setVisibility(GONE);
    }
}
