/*
 * Writes JWSConfig objects through an ObjectBox cursor. Factory builds one JWSConfigCursor per
 * transaction and native handle. put sends the id and lastVersionCode in one native call and
 * stores the returned id back on the object.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation. A cursor manages all database operations for a single entity class.
 */
public final class JWSConfigCursor extends Cursor<JWSConfig> {

    private final static JWSConfig_.JWSConfigIdGetter ID_GETTER = JWSConfig_.__ID_GETTER;

    /**
     * Read from JWSConfig_, so the value is 4 here and follows any renumbering made there.
     */
    private final static int __ID_lastVersionCode = JWSConfig_.lastVersionCode.id;

    public JWSConfigCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, JWSConfig_.__INSTANCE, boxStore);
    }

     @Override
     public final long getId(JWSConfig entity) {
       return ID_GETTER.getId(entity);
     }

    @Override
    public final long put(JWSConfig entity) {
        // The int lastVersionCode travels in a long slot, and each unused slot passes property id
        // 0 so it is skipped. Flag 3 marks this as both the first and the last call of the put.
        long __assignedId = collect004000(cursor, entity.getId(), 3,
                __ID_lastVersionCode, entity.getLastVersionCode(),
                0, 0L, 0, 0L, 0, 0L);
        // An object put with id 0 receives its new id here, so a later put updates it instead of
        // inserting it again.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<JWSConfig> {
        @Override
        public Cursor<JWSConfig> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new JWSConfigCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
