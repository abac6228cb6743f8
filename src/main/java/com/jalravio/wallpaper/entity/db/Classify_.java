/*
 * Describes the Classify entity to ObjectBox: its names, the id property and four string
 * properties, the id getter and the ClassifyCursor factory. ObjectBox reads these through the
 * EntityInfo methods, and each method returns a static field built once at class load. __INSTANCE
 * is created before the Property fields because each property is built from it, and
 * __ALL_PROPERTIES then lists them in ordinal order.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * EntityInfo for Classify
 */
public final class Classify_ implements EntityInfo<Classify> {

    public final static String __DB_NAME = "Classify";
    public final static int __ENTITY_ID = 4;
    public final static String __ENTITY_NAME = "Classify";
    public final static Class<Classify> __ENTITY_CLASS = Classify.class;
    public final static CursorFactory<Classify> __CURSOR_FACTORY = new ClassifyCursor.Factory();
    @Internal
    final static ClassifyIdGetter __ID_GETTER = new ClassifyIdGetter();
    /**
     * Built before the properties below, which are built from this instance.
     */
    public final static Classify_ __INSTANCE = new Classify_();

    /**
     * The id is a boxed Long, so an object may carry a null id, which the getter below and
     * ClassifyCursor.put map to 0. Property ids run from 1 to 5, one above each ordinal, and
     * ClassifyCursor reads 2 to 5 for its string fields.
     */
    public final static Property<Classify> id = new Property<>(Classify_.__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public final static Property<Classify> title = new Property<>(Classify_.__INSTANCE, 1, 2, String.class, "title");
    public final static Property<Classify> subTitle = new Property<>(Classify_.__INSTANCE, 2, 3, String.class, "subTitle");
    public final static Property<Classify> cover = new Property<>(Classify_.__INSTANCE, 3, 4, String.class, "cover");
    public final static Property<Classify> type = new Property<>(Classify_.__INSTANCE, 4, 5, String.class, "type");

    public final static Property[] __ALL_PROPERTIES = {
            id, title, subTitle, cover, type
    };

    public final static Property __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Classify> getEntityClass() {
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
    public IdGetter<Classify> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Classify> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class ClassifyIdGetter implements IdGetter<Classify> {
        @Override
        public long getId(Classify object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

}
