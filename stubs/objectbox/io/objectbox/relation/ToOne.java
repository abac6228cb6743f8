// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox.relation;

import io.objectbox.Cursor;

/** A to-one relation field; this stand-in stores no relations, so the target id stays 0. */
public class ToOne<TARGET> {
    public ToOne(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
    }

    /**
     * Always 0 here, unlike ObjectBox, which returns the stored target id.
     */
    public long getTargetId() {
        return 0;
    }

    public boolean internalRequiresPutTarget() {
        return false;
    }

    public void internalPutTarget(Cursor<TARGET> targetCursor) {
    }
}
