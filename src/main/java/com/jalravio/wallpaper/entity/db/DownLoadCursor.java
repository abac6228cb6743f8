/*
 * Writes DownLoad objects, whose only stored field besides the id is the target id of a to-one
 * link to a Product. put first stores any Product target that still needs writing, using a Product
 * cursor it closes afterwards. It then writes the link's target id as toOneId with collect313311,
 * sets the returned id on the entity and hands the entity the cursor's box store. The Factory
 * creates these cursors for DownLoad_.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for DownLoad
 */
public final class DownLoadCursor extends Cursor<DownLoad> {

    private final static DownLoad_.DownLoadIdGetter ID_GETTER = DownLoad_.__ID_GETTER;

    private final static int __ID_toOneId = DownLoad_.toOneId.id;

    public DownLoadCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DownLoad_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DownLoad entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DownLoad entity) {
        {
            ToOne<Product> rel = entity.getToOne();
            // The target is stored first so that it has an id before getTargetId is read below.
            if (rel != null && rel.internalRequiresPutTarget()) {
                Cursor<Product> targetCursor = getRelationTargetCursor(Product.class);
                try {
                    rel.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }

        Long id = entity.getId();
        // All string slots are empty. The first number slot carries __ID_toOneId with the
        // Product's id, so a link to Product 7 stores 7 under toOneId.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 3, 0, null, 0, null, 0, null, 0, null,
                __ID_toOneId, entity.getToOne().getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);

        attachEntity(entity);

        return __assignedId;
    }

    private void attachEntity(DownLoad entity) {
        // Sets __boxStore on the entity, the same way CommentCursor does.
        entity.__boxStore = this.boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<DownLoad> {
        @Override
        public Cursor<DownLoad> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DownLoadCursor(tx, cursor, boxStore);
        }
    }
}
