// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox.android;

import android.content.Context;

import io.objectbox.BoxStore;

/** The data browser is not available (as in objectbox-android 2.9.1): start() does nothing. */
public class AndroidObjectBrowser {
    public AndroidObjectBrowser(BoxStore boxStore) {
    }

    public boolean start(Context context) {
        return false;
    }
}
