/*
 * Writes Message objects to ObjectBox. put gathers the nullable id and the title, read and content
 * strings, passes them in one native call, then copies the assigned id back onto the object.
 * Factory creates a cursor per transaction handle, and getId delegates to the getter in Message_.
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
public final class MessageCursor extends Cursor<Message> {

    private final static Message_.MessageIdGetter ID_GETTER = Message_.__ID_GETTER;

    private final static int __ID_title = Message_.title.id;

    private final static int __ID_read = Message_.read.id;

    private final static int __ID_content = Message_.content.id;

    public MessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Message_.__INSTANCE, boxStore);
    }

     @Override
     public final long getId(Message entity) {
       return ID_GETTER.getId(entity);
     }

    @Override
    public final long put(Message entity) {

        Long id = entity.getId();
        String title = entity.getTitle();
        // A null string is paired with property id 0 so the native side leaves that property out.
        // For example, a null title sends 0 and null instead of id 2 and the text.
        int __id = title != null ? __ID_title : 0;
        String read = entity.getRead();
        int __id2 = read != null ? __ID_read : 0;
        String content = entity.getContent();
        int __id3 = content != null ? __ID_content : 0;

        // A null id becomes 0, which asks the store for a new id. The fourth object pair and all
        // numeric slots stay at property id 0, and flag 3 marks this single call as the whole put.
        long __assignedId = collect313311(cursor,
                id != null ? id : 0, 3,
                __id, title, __id2, read, __id3, content,
                0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Message> {
        @Override
        public Cursor<Message> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MessageCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
