// Stand-in for the Fragmentation library's host activity (written for this app).
// An AppCompatActivity whose fragment stack is driven through SupportHelper (see there for the model).
// Back: onBackPressed() (left overridable) offers Back to the top visible fragment, child-most first
// (ISupportFragment.onBackPressedSupport); if none consumes it, onBackPressedSupport() pops the top
// fragment when the activity's stack holds more than one, else finishes the activity.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    /** The transition for fragments started in this activity (not animated by this stand-in). */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onBackPressed() {
        if (!SupportHelper.dispatchBack(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /** Back that no fragment consumed: pop the top fragment, or finish when only the root is left. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            if (!fm.isStateSaved()) fm.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportHelper.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.find(getSupportFragmentManager(), fragmentClass);
    }

    /** Pushes toFragment over the top visible fragment of this activity, in that fragment's container. */
    public void start(ISupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        SupportHelper.flush(fm);
        Fragment top = SupportHelper.topVisible(fm);
        int containerId = top != null ? SupportHelper.containerOf(top) : android.R.id.content;
        SupportHelper.start(fm, containerId, top, toFragment);
    }
}
