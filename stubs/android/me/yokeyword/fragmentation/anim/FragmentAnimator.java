// Stand-in for the Fragmentation library's transition description (written for this app).
// Only a type here: this stand-in runs start/pop transitions without animation.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
