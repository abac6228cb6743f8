/*
 * Writes Banner objects into the store through the native cursor handle held by the ObjectBox
 * Cursor base class. put reads the three string fields and pairs each with its property id from
 * Banner_, or with 0 when the field is null. It passes them all in one collect313311 call and
 * copies the returned id back into the entity. getId reads the id through Banner_'s shared id
 * getter, and the nested Factory is what Banner_ hands out to create these cursors.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for Banner
 */
public final class BannerCursor extends Cursor<Banner> {

    private final static Banner_.BannerIdGetter ID_GETTER = Banner_.__ID_GETTER;

    private final static int __ID_image = Banner_.image.id;
    private final static int __ID_val = Banner_.val.id;
    private final static int __ID_type = Banner_.type.id;

    public BannerCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Banner_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Banner entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Banner entity) {
        String image = entity.getImage();
        // A null string is sent with property id 0 instead of __ID_image, so that slot carries no
        // value; for example, image "a.jpg" goes with id 2 and a null image goes with 0.
        int __id1 = image != null ? __ID_image : 0;
        String val = entity.getVal();
        int __id2 = val != null ? __ID_val : 0;
        String type = entity.getType();
        int __id3 = type != null ? __ID_type : 0;

        // The id is passed as-is because Banner's id is a primitive long, and an id of 0 lets the
        // store assign a new one. The trailing zeros fill the number slots Banner does not use.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, image, __id2, val, __id3, type,
                0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back means a later put of the same object updates its row
        // instead of inserting a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Banner> {
        @Override
        public Cursor<Banner> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BannerCursor(tx, cursor, boxStore);
        }
    }
}
