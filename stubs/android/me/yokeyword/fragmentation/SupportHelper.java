// Part of the stand-in for the Fragmentation library (written for this app): the fragment-stack
// operations shared by SupportActivity and SupportFragment, over a support-28 FragmentManager.
//
// Model: each container holds a stack. start() adds the new fragment to the container of the one it
// is started from, hides that one, and records the step on the FragmentManager's back stack (entry
// name and tag = the fragment's class name), so popping shows the fragment below again. Roots are
// added as back stack entries too, so "backStackEntryCount > 1" means "more than the root". The
// container id of each fragment is kept in its arguments (KEY_CONTAINER) so a later start() from it
// knows where the new fragment goes; fragments added by other means fall back to Fragment.getId().
// Transactions allow reordering, so those pending at the same time run as one batch.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

final class SupportHelper {
    static final String KEY_CONTAINER = "fragmentation_arg_container";

    private SupportHelper() {
    }

    /** Runs what is pending on fm, unless fm is busy (then the state read afterwards may lag). */
    static void flush(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException ignored) {
            // already executing transactions, or the host is gone
        }
    }

    static int containerOf(Fragment f) {
        Bundle args = f.getArguments();
        if (args != null && args.containsKey(KEY_CONTAINER)) return args.getInt(KEY_CONTAINER);
        return f.getId();
    }

    private static void setContainer(Fragment f, int containerId) {
        Bundle args = f.getArguments();
        if (args == null) {
            args = new Bundle();
            f.setArguments(args);
        }
        args.putInt(KEY_CONTAINER, containerId);
    }

    private static String tagOf(Fragment f) {
        return f.getClass().getName();
    }

    /** The last added, shown ISupportFragment of fm, or null. */
    static Fragment topVisible(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }

    /** The last added fragment of fm whose class is exactly cls, or null. */
    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> cls) {
        if (fm == null) return null;
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f != null && f.getClass() == cls) return (T) f;
        }
        return null;
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment root) {
        Fragment f = (Fragment) root;
        setContainer(f, containerId);
        fm.beginTransaction().setReorderingAllowed(true)
                .add(containerId, f, tagOf(f))
                .addToBackStack(tagOf(f))
                .commit();
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... roots) {
        FragmentTransaction ft = fm.beginTransaction().setReorderingAllowed(true);
        for (int i = 0; i < roots.length; i++) {
            Fragment f = (Fragment) roots[i];
            setContainer(f, containerId);
            ft.add(containerId, f, tagOf(f));
            if (i != showPosition) ft.hide(f);
        }
        ft.addToBackStack(null).commit();
    }

    /** Pushes to into containerId of fm, hiding from (when not null). */
    static void start(FragmentManager fm, int containerId, Fragment from, ISupportFragment to) {
        Fragment f = (Fragment) to;
        setContainer(f, containerId);
        FragmentTransaction ft = fm.beginTransaction().setReorderingAllowed(true).add(containerId, f, tagOf(f));
        if (from != null) ft.hide(from);
        ft.addToBackStack(tagOf(f)).commit();
    }

    /** Starts to in place of self: self's back stack entry is popped, so Back skips self. */
    static void startWithPop(Fragment self, ISupportFragment to) {
        FragmentManager fm = self.getFragmentManager();
        if (fm == null) return;
        flush(fm);
        int containerId = containerOf(self);
        int n = fm.getBackStackEntryCount();
        if (n > 0 && tagOf(self).equals(fm.getBackStackEntryAt(n - 1).getName())
                && self == topVisible(fm)) {
            Fragment below = hiddenBelow(fm, self, containerId);
            // All transactions here allow reordering, so the pop and the start run as one batch: the
            // pop shows "below", the start hides it again, and "below" never becomes visible.
            fm.popBackStack();
            start(fm, containerId, below, to);
        } else {
            Fragment f = (Fragment) to;
            setContainer(f, containerId);
            fm.beginTransaction().setReorderingAllowed(true).remove(self).add(containerId, f, tagOf(f))
                    .addToBackStack(tagOf(f)).commit();
        }
    }

    /** The nearest fragment added before self into the same container and hidden (the one self covers). */
    private static Fragment hiddenBelow(FragmentManager fm, Fragment self, int containerId) {
        List<Fragment> list = fm.getFragments();
        int i = list.indexOf(self);
        for (i = i - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && f.isHidden() && containerOf(f) == containerId) return f;
        }
        return null;
    }

    /**
     * Shows show and hides every other ISupportFragment of fm in the same container (no back stack).
     * known: fragments committed to fm that may still be pending (they are hidden too), or null.
     */
    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment[] known) {
        Fragment s = (Fragment) show;
        int containerId = containerOf(s);
        List<Fragment> others = new ArrayList<>(fm.getFragments());
        if (known != null) {
            for (ISupportFragment k : known) {
                if (k != null && !others.contains(k)) others.add((Fragment) k);
            }
        }
        FragmentTransaction ft = fm.beginTransaction().setReorderingAllowed(true).show(s);
        for (Fragment f : others) {
            if (f != s && f instanceof ISupportFragment && containerOf(f) == containerId) ft.hide(f);
        }
        ft.commitAllowingStateLoss();
    }

    /** Offers Back to the top visible fragment of fm, its children first; true when consumed. */
    static boolean dispatchBack(FragmentManager fm) {
        if (fm == null) return false;
        Fragment top = topVisible(fm);
        if (top == null) return false;
        if (dispatchBack(top.getChildFragmentManager())) return true;
        return ((ISupportFragment) top).onBackPressedSupport();
    }
}
