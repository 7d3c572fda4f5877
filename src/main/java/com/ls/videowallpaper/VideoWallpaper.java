/*
 * Stores the video path and a sound flag in a private preferences file named "video_wallpaper",
 * and each engine reads both whenever it starts playback. The setters only write preferences, so a
 * running player picks up a change the next time play() runs, which is when the surface is created
 * or the wallpaper becomes visible. The engine keeps one MediaPlayer tied to the current surface,
 * together with a key built from the settings it was made with. If the key is unchanged the player
 * just resumes; if it has changed the player is rebuilt.
 */
package com.ls.videowallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * A live wallpaper that plays the chosen video file in a loop, with or without sound.
 * setToWallpaper(context, path) keeps the file and opens the system's chooser for this wallpaper;
 * the static soundOff(context) and soundOn(context) set whether it plays with sound.
 */
public class VideoWallpaper extends WallpaperService {

    /**
     * The setters and the engine use the same file, which is how a choice made in the app reaches
     * the running wallpaper.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("video_wallpaper", Context.MODE_PRIVATE);
    }

    public void setToWallpaper(Context context, String path) {
        // apply() updates the in-memory preferences at once, so the engine sees the new path on
        // its next play() even before the disk write ends.
        prefs(context).edit().putString("path", path).apply();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Names this service, so the chooser opens on this wallpaper.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VideoWallpaper.class));
        context.startActivity(intent);
    }

    public static void soundOff(Context context) {
        // Read only in play(); false is also the default when nothing was ever set.
        prefs(context).edit().putBoolean("sound", false).apply();
    }

    public static void soundOn(Context context) {
        prefs(context).edit().putBoolean("sound", true).apply();
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * Plays the kept file on the wallpaper's surface while it is shown, and starts it afresh when
     * the file or the sound setting has changed since.
     */
    class VideoEngine extends Engine {
        private MediaPlayer player;
        private SurfaceHolder holder;
        private String playing;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.holder = holder;
            play();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                play();
            } else if (player != null) {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The player is released before the holder is cleared, since it draws into that
            // surface.
            release();
            this.holder = null;
        }

        private void play() {
            SharedPreferences prefs = prefs(VideoWallpaper.this);
            String path = prefs.getString("path", null);
            boolean sound = prefs.getBoolean("sound", false);
            // The key joins the flag and the path: sound on with "/v.mp4" gives "true/v.mp4".
            // Turning sound off makes "false/v.mp4", which no longer matches, so the player is
            // rebuilt with volume 0. A match with a paused player only resumes it, without
            // reloading the file.
            if (player != null && (sound + path).equals(playing)) {
                player.start();
                return;
            }
            // Any old player is dropped before the checks, so with no path or no surface nothing
            // is left playing.
            release();
            if (path == null || holder == null) {
                return;
            }
            try {
                player = new MediaPlayer();
                // The surface is set before prepare(), so the frames go to the wallpaper.
                player.setSurface(holder.getSurface());
                player.setDataSource(path);
                player.setLooping(true);
                // Sound off is done as zero volume on both channels; the audio track is still
                // loaded.
                player.setVolume(sound ? 1f : 0f, sound ? 1f : 0f);
                player.prepare();
                player.start();
                // The key is set only after start() succeeds, so a failed setup leaves no key and
                // the next play() tries again.
                playing = sound + path;
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                release();
            }
        }

        private void release() {
            if (player != null) {
                player.release();
                player = null;
            }
            // Clearing the key forces the next play() to rebuild the player, even when the
            // settings are the same.
            playing = null;
        }
    }
}
