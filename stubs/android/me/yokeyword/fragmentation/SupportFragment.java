// Stand-in for the Fragmentation library's base fragment (written for this app).
// A support Fragment with stack operations (see SupportHelper for the model) and visibility
// callbacks: the fragment is "support visible" while it is resumed, not hidden, user-visible
// (ViewPager hint) and its parent fragment (if any) is support visible. onLazyInitView runs once, on
// the first change to visible, right before that onSupportVisible. Changes propagate to children.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SupportFragment extends Fragment implements ISupportFragment {
    private boolean mResumedState;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private Bundle mSavedState;
    /** The roots last given to loadMultipleRootFragment (they may still be pending in showHideFragment). */
    private ISupportFragment[] mMultipleRoots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumedState = true;
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumedState = false;
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()) updateSupportVisible();
    }

    private boolean computeSupportVisible() {
        if (!mResumedState || !isAdded() || isHidden() || !getUserVisibleHint()) return false;
        Fragment parent = getParentFragment();
        if (parent instanceof ISupportFragment) return ((ISupportFragment) parent).isSupportVisible();
        return parent == null || (parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint());
    }

    void updateSupportVisible() {
        boolean visible = computeSupportVisible();
        if (visible == mSupportVisible) return;
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedState);
            }
            onSupportVisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) ((SupportFragment) child).updateSupportVisible();
            }
        }
    }

    @Override
    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * This stub never calls it; Fragmentation calls it when a fragment started for a result
     * closes.
     */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Pushes toFragment over this one, in this fragment's container and FragmentManager. */
    public void start(ISupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        SupportHelper.start(fm, SupportHelper.containerOf(this), this, toFragment);
    }

    /** Starts toFragment and drops this one from the stack, so Back goes to the fragment below. */
    public void startWithPop(ISupportFragment toFragment) {
        SupportHelper.startWithPop(this, toFragment);
    }

    /** Closes the top of this fragment's stack; on the last fragment of the activity, finishes it. */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else if (getParentFragment() == null && getActivity() != null) {
            ActivityCompat.finishAfterTransition(getActivity());
        }
    }

    /** Pops every fragment above the latest targetClass of this stack (and it too when includeTarget). */
    public void popTo(Class<?> targetClass, boolean includeTarget) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        fm.popBackStack(targetClass.getName(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /** Pops the top of the child stack. */
    public void popChild() {
        getChildFragmentManager().popBackStack();
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.find(getFragmentManager(), fragmentClass);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportHelper.find(getChildFragmentManager(), fragmentClass);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportHelper.loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        mMultipleRoots = toFragments;
        SupportHelper.loadMultipleRoot(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows showFragment (a child of this one) and hides its siblings in the same container. */
    public void showHideFragment(ISupportFragment showFragment) {
        SupportHelper.showHide(getChildFragmentManager(), showFragment, mMultipleRoots);
    }

    protected void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        View v = focus != null ? focus : getView();
        if (v == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
