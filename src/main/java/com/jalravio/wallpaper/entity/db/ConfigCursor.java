/*
 * Writes Config key-value objects through the native ObjectBox cursor. put sends key and value
 * with their Config_ property ids in one collect313311 call and writes the returned id back into
 * the entity. getId and put both read a null Long id as 0, and the Factory lets Config_ create
 * these cursors.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for Config
 */
public final class ConfigCursor extends Cursor<Config> {

    private final static Config_.ConfigIdGetter ID_GETTER = Config_.__ID_GETTER;

    private final static int __ID_key = Config_.key.id;
    private final static int __ID_value = Config_.value.id;

    public ConfigCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Config_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Config entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Config entity) {
        Long id = entity.getId();

        String key = entity.getKey();
        // A null key or value is sent with property id 0; for example, a null value sends 0 in
        // place of 3.
        int __id1 = key != null ? __ID_key : 0;
        String value = entity.getValue();
        int __id2 = value != null ? __ID_value : 0;

        // Only the first two string slots are filled, and the remaining zeros and nulls are unused
        // slots.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 3, __id1, key, __id2, value, 0, null, 0, null,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Config> {
        @Override
        public Cursor<Config> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ConfigCursor(tx, cursor, boxStore);
        }
    }
}
