// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/** Implemented by the generated XCursor.Factory classes; not called by this stand-in. */
public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
