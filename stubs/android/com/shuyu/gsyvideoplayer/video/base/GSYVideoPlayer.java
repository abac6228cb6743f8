// Stand-in for GSYVideoPlayer's player view base class. It renders nothing (so looping and the Wi-Fi tip
// change nothing): it keeps the source and the play state (NORMAL -> PLAYING on startPlayLogic when a
// url is set, PAUSE on onVideoPause, NORMAL on release), shows the cover view while idle, and
// registers itself with GSYVideoManager as the one player holding the shared playback.
// Subclasses give the layout to inflate and the id of the cover view in it.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public abstract class GSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected int mPlayPosition = -22;
    protected View mThumbImageView;

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, getLayoutId(), this);
        if (getThumbId() != 0) {
            mThumbImageView = findViewById(getThumbId());
        }
        onStateChanged(mCurrentState);
    }

    /** The layout inflated into this view. */
    public abstract int getLayoutId();

    /** Id of the cover view in the layout, replaced by setThumbImageView (0: none). */
    protected int getThumbId() {
        return 0;
    }

    /** Called after every state change; the default shows the cover view unless playing or paused. */
    protected void onStateChanged(int state) {
        if (mThumbImageView != null) {
            mThumbImageView.setVisibility(isInPlayingState() ? View.GONE : View.VISIBLE);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        onStateChanged(state);
    }

    /** Sets the source; a player busy with another source is released first. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (isInPlayingState() && TextUtils.equals(url, mUrl)) {
            return false;
        }
        if (mCurrentState != CURRENT_STATE_NORMAL) {
            release();
        }
        mUrl = url;
        return true;
    }

    /** Starts playing the source set by setUp; without a url it stays idle. */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYVideoPlayer other = manager.getCurrentPlayer();
        if (other != null && other != this) {
            other.release();
        }
        manager.setCurrentPlayer(this);
        // This stub goes straight to PLAYING. The library first passes through a preparing state
        // and reaches PLAYING only once the media is prepared.
        setState(CURRENT_STATE_PLAYING);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void release() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getCurrentPlayer() == this) {
            manager.setCurrentPlayer(null);
        }
        setState(CURRENT_STATE_NORMAL);
    }

    /** Stops and releases the player holding the shared playback. */
    public static void releaseAllVideos() {
        GSYVideoPlayer player = GSYVideoManager.instance().getCurrentPlayer();
        if (player != null) {
            player.release();
        }
    }

    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
    }

    public void setLooping(boolean looping) {
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    /** Puts the given view in the place (parent, index, layout params) of the current cover view. */
    public void setThumbImageView(View view) {
        View old = mThumbImageView;
        if (old != null && old != view && old.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) old.getParent();
            int index = parent.indexOfChild(old);
            ViewGroup.LayoutParams params = old.getLayoutParams();
            parent.removeView(old);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getId() == View.NO_ID) {
                view.setId(old.getId());
            }
            parent.addView(view, index, params);
        }
        mThumbImageView = view;
        onStateChanged(mCurrentState);
    }
}
