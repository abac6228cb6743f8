// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox.relation;

import io.objectbox.Cursor;

import java.util.ArrayList;

/** A to-many relation field, here a plain list: this stand-in stores no relations. */
public class ToMany<TARGET> extends ArrayList<TARGET> {
    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
    }

    /**
     * Always false here, unlike ObjectBox, which reports pending changes to store.
     */
    public boolean internalCheckApplyToDbRequired() {
        return false;
    }

    public void internalApplyToDb(Cursor<?> sourceCursor, Cursor<TARGET> targetCursor) {
    }
}
