// Stand-in for the Fragmentation library's global configuration entry point (written for this app).
// This stand-in has no debug stack view, so the flags the app sets change nothing.
package me.yokeyword.fragmentation;

public class Fragmentation {
    public static final int NONE = 0;

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        public FragmentationBuilder stackViewMode(int mode) {
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            return this;
        }

        public Fragmentation install() {
            return new Fragmentation();
        }
    }
}
