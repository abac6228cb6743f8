// Stand-in for the Fragmentation library's fragment contract (written for this app).
// Implemented by SupportFragment; every stack operation takes this type.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** Back pressed while this fragment is the top visible one; true = consumed. */
    boolean onBackPressedSupport();

    boolean isSupportVisible();
}
