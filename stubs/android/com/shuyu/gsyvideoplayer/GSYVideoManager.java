// Stand-in for GSYVideoPlayer's GSYVideoManager: the shared player manager. No media engine: it keeps
// the log level and the one player that currently holds the shared playback, so pause/resume/release
// reach it.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {
    private static GSYVideoManager sInstance;

    private int mLogLevel;
    private GSYVideoPlayer mCurrentPlayer;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    public int getLogLevel() {
        return mLogLevel;
    }

    /** The player that holds the shared playback (playing or paused), or null. */
    public GSYVideoPlayer getCurrentPlayer() {
        return mCurrentPlayer;
    }

    /** Called by the players when they take or give up the shared playback. */
    public void setCurrentPlayer(GSYVideoPlayer player) {
        mCurrentPlayer = player;
    }

    /** Pauses the current video, if any. */
    public static void onPause() {
        GSYVideoPlayer player = instance().mCurrentPlayer;
        if (player != null) {
            player.onVideoPause();
        }
    }

    /** Resumes the current video, if it was paused. */
    public static void onResume() {
        GSYVideoPlayer player = instance().mCurrentPlayer;
        if (player != null) {
            player.onVideoResume();
        }
    }
}
