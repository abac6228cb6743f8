// Stand-in for GSYVideoPlayer's GSYVideoType: the global scale mode of the video views.
package com.shuyu.gsyvideoplayer.utils;

public final class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /** Fill the whole view, cropping the video. */
    public static final int SCREEN_MATCH_FULL = -4;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    private GSYVideoType() {
    }

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int type) {
        sShowType = type;
    }
}
