// Stand-in for Banner 1.4.x OnBannerListener: page click callback.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the 0-based index in the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
