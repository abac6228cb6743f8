// Stand-in for the Fragmentation library's swipe-back fragment (written for this app).
// Swipe gestures are not implemented: attachToSwipeBack returns the view as it is and the enable
// flag is ignored.
package me.yokeyword.fragmentation_swipeback;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {
    public View attachToSwipeBack(View view) {
        return view;
    }

    public void setSwipeBackEnable(boolean enable) {
    }
}
