// Stand-in for the Fragmentation library's global configuration entry point (written for this app).
// Only keeps the flags; this stand-in has no debug stack view.
package me.yokeyword.fragmentation;

public class Fragmentation {
    public static final int NONE = 0;

    private static volatile Fragmentation sDefault;
    private final int mStackViewMode;
    private final boolean mDebug;

    Fragmentation(FragmentationBuilder builder) {
        mStackViewMode = builder.mStackViewMode;
        mDebug = builder.mDebug;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    /** The installed configuration, or a default one. */
    public static Fragmentation getDefault() {
        if (sDefault == null) sDefault = new FragmentationBuilder().install();
        return sDefault;
    }

    public int getStackViewMode() {
        return mStackViewMode;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public static class FragmentationBuilder {
        int mStackViewMode = NONE;
        boolean mDebug;

        public FragmentationBuilder stackViewMode(int mode) {
            mStackViewMode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Fragmentation install() {
            sDefault = new Fragmentation(this);
            return sDefault;
        }
    }
}
