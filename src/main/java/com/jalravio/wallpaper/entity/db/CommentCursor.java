/*
 * Writes Comment objects along with their child list. put first stores the content string through
 * collect313311 and copies the new id into the entity. It then gives the entity the cursor's box
 * store and, when the child list is an ObjectBox ToMany with pending changes, applies those
 * changes through a second Comment cursor. getId goes through Comment_'s id getter, and the
 * Factory builds these cursors for Comment_.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToMany;

import java.util.List;

/**
 * Cursor for Comment
 */
public final class CommentCursor extends Cursor<Comment> {

    private final static Comment_.CommentIdGetter ID_GETTER = Comment_.__ID_GETTER;

    private final static int __ID_content = Comment_.content.id;

    public CommentCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Comment_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Comment entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Comment entity) {
        Long id = entity.getId();

        String content = entity.getContent();
        int __id1 = content != null ? __ID_content : 0;

        // Only the first string slot is used, and the rest are zeros and nulls, because Comment
        // has a single string property.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 3, __id1, content, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);

        // This runs after setId, so the entity already carries its stored id before the relation
        // is written.
        attachEntity(entity);

        // Process to-many relations to attach to-many list
        List<Comment> child = entity.getChild();
        // A null child list, or a plain list that is not a ToMany, fails this check, and then
        // nothing is written for the relation.
        if (child instanceof ToMany) {
            ToMany<Comment> toMany = (ToMany<Comment>) child;
            if (toMany.internalCheckApplyToDbRequired()) {
                // The children are Comments too, so the target cursor is opened for Comment.class;
                // the finally block closes it even when applying the changes fails.
                Cursor<Comment> targetCursor = getRelationTargetCursor(Comment.class);
                try {
                    toMany.internalApplyToDb(this, targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }

        return __assignedId;
    }

    private void attachEntity(Comment entity) {
        // Sets the entity's __boxStore field to the store this cursor hands out to entities.
        entity.__boxStore = this.boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<Comment> {
        @Override
        public Cursor<Comment> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CommentCursor(tx, cursor, boxStore);
        }
    }
}
