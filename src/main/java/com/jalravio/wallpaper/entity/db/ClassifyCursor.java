/*
 * Writes Classify objects through the native ObjectBox cursor. put collects the four string fields
 * with their Classify_ property ids, sends them in one collect400000 call and stores the returned
 * id back in the entity. getId and put both treat a null Long id as 0, and the Factory creates
 * these cursors on request from Classify_.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for Classify
 */
public final class ClassifyCursor extends Cursor<Classify> {

    private final static Classify_.ClassifyIdGetter ID_GETTER = Classify_.__ID_GETTER;

    private final static int __ID_title = Classify_.title.id;
    private final static int __ID_subTitle = Classify_.subTitle.id;
    private final static int __ID_cover = Classify_.cover.id;
    private final static int __ID_type = Classify_.type.id;

    public ClassifyCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Classify_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Classify entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Classify entity) {
        // The boxed id may be null; it is passed as 0 below, so the store assigns a new id.
        Long id = entity.getId();

        String title = entity.getTitle();
        int __id1 = title != null ? __ID_title : 0;
        String subTitle = entity.getSubTitle();
        int __id2 = subTitle != null ? __ID_subTitle : 0;
        String cover = entity.getCover();
        int __id3 = cover != null ? __ID_cover : 0;
        String type = entity.getType();
        int __id4 = type != null ? __ID_type : 0;

        // collect400000 takes four string id-value pairs, one each for title, subTitle, cover and
        // type. Each null string goes with id 0; for example, a null cover sends 0 instead of 4.
        long __assignedId = collect400000(cursor, id != null ? id : 0, 3, __id1, title, __id2, subTitle, __id3, cover,
                __id4, type);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Classify> {
        @Override
        public Cursor<Classify> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ClassifyCursor(tx, cursor, boxStore);
        }
    }
}
