// Stand-in for the BottomBar library's re-selection callback (written for this app).
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
