/*
 * Describes the Message entity to ObjectBox: entity id 5, a nullable Long id, and three String
 * properties (title, read and content) with property ids 2 to 4. MessageCursor takes those ids and
 * the id getter from here to build its writes. The EntityInfo methods return shared static fields,
 * so callers get the same array and objects every time.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Message_ implements EntityInfo<Message> {

  public static final String __DB_NAME = "Message";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "Message";

    public static final Class<Message> __ENTITY_CLASS = Message.class;

    public static final CursorFactory<Message> __CURSOR_FACTORY = new MessageCursor.Factory();

    @Internal
    static final MessageIdGetter __ID_GETTER = new MessageIdGetter();
    /**
     * The Property fields below pass this instance to their constructors, and static fields
     * initialize in declaration order, so it must come first.
     */
    public final static Message_ __INSTANCE = new Message_();

            public final static Property<Message> id = new Property<>(Message_.__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<Message> title = new Property<>(Message_.__INSTANCE, 1, 2, String.class, "title");

    public final static Property<Message> read = new Property<>(Message_.__INSTANCE, 2, 3, String.class, "read");

    public final static Property<Message> content = new Property<>(Message_.__INSTANCE, 3, 4, String.class, "content");

    /**
     * The array order follows ordinals 0 to 3 given to the properties above.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            title,
            read,
            content
    };

    /**
     * getIdProperty returns this field, which is the one Property built with the id flag set to
     * true.
     */
    public final static Property __ID_PROPERTY = id;


    @Internal
    static final class MessageIdGetter implements IdGetter<Message> {
        @Override
        public long getId(Message object) {
            // An unsaved message holds null; returning 0 marks it as new to the store.
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Message> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Message> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Message> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
