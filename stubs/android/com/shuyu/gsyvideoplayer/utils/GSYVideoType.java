// Stand-in for GSYVideoPlayer's GSYVideoType: the global scale mode, ignored (this stand-in renders nothing).
package com.shuyu.gsyvideoplayer.utils;

public final class GSYVideoType {
    private GSYVideoType() {
    }

    public static void setShowType(int type) {
    }
}
