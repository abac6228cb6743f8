// Stand-in for the Fragmentation library's fragment contract (written for this app).
// Implemented by SupportFragment; every stack operation takes this type.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    /** Back pressed while this fragment is the top visible one; true = consumed. */
    boolean onBackPressedSupport();

    /** Called once, when the fragment is visible for the first time. */
    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
