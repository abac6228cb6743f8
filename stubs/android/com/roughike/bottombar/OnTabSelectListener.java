// Stand-in for the BottomBar library's selection callback (written for this app).
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
