/*
 * Describes the Banner entity to ObjectBox: its names, its four properties, which property is the
 * id, how to read an id from an object and which factory builds a BannerCursor. Every interface
 * method returns one of the static fields, so all lookups share the same instances. The static
 * fields are set up in declaration order, which is why __INSTANCE comes before the Property fields
 * that refer to it.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * EntityInfo for Banner
 */
public final class Banner_ implements EntityInfo<Banner> {

    public final static String __DB_NAME = "Banner";
    public final static int __ENTITY_ID = 3;
    public final static String __ENTITY_NAME = "Banner";
    public final static Class<Banner> __ENTITY_CLASS = Banner.class;
    public final static CursorFactory<Banner> __CURSOR_FACTORY = new BannerCursor.Factory();
    @Internal
    final static BannerIdGetter __ID_GETTER = new BannerIdGetter();
    /**
     * Created before the properties below, which are built from this instance.
     */
    public final static Banner_ __INSTANCE = new Banner_();

    /**
     * Only id carries the true id flag. Its third argument, 1, is the property id, and image, val
     * and type follow with 2, 3 and 4, the values BannerCursor reads through .id.
     */
    public final static Property<Banner> id = new Property<>(Banner_.__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<Banner> image = new Property<>(Banner_.__INSTANCE, 1, 2, String.class, "image");
    public final static Property<Banner> val = new Property<>(Banner_.__INSTANCE, 2, 3, String.class, "val");
    public final static Property<Banner> type = new Property<>(Banner_.__INSTANCE, 3, 4, String.class, "type");

    /**
     * The order matches the ordinals 0 to 3 given as the second constructor argument.
     */
    public final static Property[] __ALL_PROPERTIES = {
            id, image, val, type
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
    public Class<Banner> getEntityClass() {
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
    public IdGetter<Banner> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Banner> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class BannerIdGetter implements IdGetter<Banner> {
        @Override
        public long getId(Banner object) {
            return object.getId();
        }
    }
}
