/*
 * Describes the DownLoad entity to ObjectBox: a Long id, a long toOneId column and a to-one
 * relation that uses toOneId to point at a Product. Each EntityInfo method returns a static field
 * set once at class load. The relation refers to Product_.__INSTANCE, so loading this class also
 * loads Product_. DownLoadCursor reads toOneId's property id from here when it writes the link.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * EntityInfo for DownLoad
 */
public final class DownLoad_ implements EntityInfo<DownLoad> {

    public final static String __DB_NAME = "DownLoad";
    public final static int __ENTITY_ID = 10;
    public final static String __ENTITY_NAME = "DownLoad";
    public final static Class<DownLoad> __ENTITY_CLASS = DownLoad.class;
    public final static CursorFactory<DownLoad> __CURSOR_FACTORY = new DownLoadCursor.Factory();
    @Internal
    final static DownLoadIdGetter __ID_GETTER = new DownLoadIdGetter();
    /**
     * Must come before the properties and toOne below, which are built from this instance.
     */
    public final static DownLoad_ __INSTANCE = new DownLoad_();

    public final static Property<DownLoad> id = new Property<>(DownLoad_.__INSTANCE, 0, 1, Long.class, "id", true, "id");
    /**
     * A primitive long property with property id 2, holding the target id that DownLoadCursor.put
     * takes from the entity's ToOne.
     */
    public final static Property<DownLoad> toOneId = new Property<>(DownLoad_.__INSTANCE, 1, 2, long.class, "toOneId");

    public final static Property[] __ALL_PROPERTIES = {
            id, toOneId
    };

    public final static Property __ID_PROPERTY = id;

    /**
     * Links DownLoad to Product through the toOneId column, the relation's target id property.
     */
    public final static RelationInfo<DownLoad, Product> toOne = new RelationInfo<>(DownLoad_.__INSTANCE,
            Product_.__INSTANCE, toOneId, new ToOneGetter<DownLoad>() {
        // Returns the entity's ToOne, the same object DownLoadCursor.put checks and reads the
        // target id from.
        @Override
        public ToOne<Product> getToOne(DownLoad entity) {
            return entity.getToOne();
        }
    });

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DownLoad> getEntityClass() {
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
    public IdGetter<DownLoad> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DownLoad> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DownLoadIdGetter implements IdGetter<DownLoad> {
        @Override
        public long getId(DownLoad object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

}
