/*
 * Writes HotConfig objects, which hold one string name besides the id, through the native
 * ObjectBox cursor. put sends the name with its HotConfig_ property id, or with 0 when the name is
 * null, in a single collect313311 call and stores the returned id back in the entity. A null Long
 * id goes in as 0, and the Factory creates these cursors.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for HotConfig
 */
public final class HotConfigCursor extends Cursor<HotConfig> {

    private final static HotConfig_.HotConfigIdGetter ID_GETTER = HotConfig_.__ID_GETTER;

    private final static int __ID_name = HotConfig_.name.id;

    public HotConfigCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HotConfig_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(HotConfig entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(HotConfig entity) {
        Long id = entity.getId();

        String name = entity.getName();
        int __id1 = name != null ? __ID_name : 0;

        // Only the first string slot is used, and everything after it is zero or null filler; an
        // id of 0 lets the store assign a new one.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 3, __id1, name, 0, null, 0, null, 0, null, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<HotConfig> {
        @Override
        public Cursor<HotConfig> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HotConfigCursor(tx, cursor, boxStore);
        }
    }
}
