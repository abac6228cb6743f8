// Stand-in for the Fragmentation library's horizontal transition (written for this app).
// This stand-in runs transitions without animation.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
}
