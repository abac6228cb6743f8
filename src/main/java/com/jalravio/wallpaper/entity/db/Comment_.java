/*
 * Describes the Comment entity to ObjectBox: its id and content properties, the id getter, the
 * CommentCursor factory and a to-many relation from a Comment to other Comments. Each EntityInfo
 * method returns a static field, and all of them are created once, in declaration order, at class
 * load. CommentCursor.put reads content's property id from here and walks the same child list that
 * the relation's getter exposes.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * EntityInfo for Comment
 */
public final class Comment_ implements EntityInfo<Comment> {

    public final static String __DB_NAME = "Comment";
    public final static int __ENTITY_ID = 9;
    public final static String __ENTITY_NAME = "Comment";
    public final static Class<Comment> __ENTITY_CLASS = Comment.class;
    public final static CursorFactory<Comment> __CURSOR_FACTORY = new CommentCursor.Factory();
    @Internal
    final static CommentIdGetter __ID_GETTER = new CommentIdGetter();
    /**
     * Must be created before the properties and child below, since they are built from this instance.
     */
    public final static Comment_ __INSTANCE = new Comment_();

    /**
     * id is a boxed Long with property id 1; content has property id 2, which CommentCursor sends
     * whenever content is not null.
     */
    public final static Property<Comment> id = new Property<>(Comment_.__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public final static Property<Comment> content = new Property<>(Comment_.__INSTANCE, 1, 2, String.class, "content");

    public final static Property[] __ALL_PROPERTIES = {
            id, content
    };

    public final static Property __ID_PROPERTY = id;

    /**
     * Source and target are both Comment_.__INSTANCE, so the children are Comments themselves.
     * Unlike DownLoad_.toOne, no property is passed here, and __ALL_PROPERTIES holds only id and
     * content, so this relation has no column of its own.
     */
    public final static RelationInfo<Comment, Comment> child = new RelationInfo<>(Comment_.__INSTANCE,
            Comment_.__INSTANCE, new ToManyGetter<Comment>() {
        @Override
        public List<Comment> getToMany(Comment entity) {
            // Returns the same list that CommentCursor.put checks for a ToMany.
            return entity.getChild();
        }
    }, 1);

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Comment> getEntityClass() {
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
    public IdGetter<Comment> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Comment> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class CommentIdGetter implements IdGetter<Comment> {
        @Override
        public long getId(Comment object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }


}
