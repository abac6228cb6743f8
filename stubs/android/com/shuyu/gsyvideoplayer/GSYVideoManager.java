// Stand-in for GSYVideoPlayer's GSYVideoManager: the shared player manager. No media engine (so no
// log level): it keeps the one player that currently holds the shared playback, so pause and release
// reach it.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {
    private static GSYVideoManager sInstance;

    private GSYVideoPlayer mCurrentPlayer;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    public void setLogLevel(int level) {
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
}
