/*
 * Describes the Config entity to ObjectBox: a Long id, string key and value properties, its names,
 * the id getter and the ConfigCursor factory. Each EntityInfo method returns a static field
 * created once at class load in declaration order, so __INSTANCE comes before the properties built
 * from it. ConfigCursor reads the key and value property ids from here.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * EntityInfo for Config
 */
public final class Config_ implements EntityInfo<Config> {

    public final static String __DB_NAME = "Config";
    public final static int __ENTITY_ID = 11;
    public final static String __ENTITY_NAME = "Config";
    public final static Class<Config> __ENTITY_CLASS = Config.class;
    public final static CursorFactory<Config> __CURSOR_FACTORY = new ConfigCursor.Factory();
    @Internal
    final static ConfigIdGetter __ID_GETTER = new ConfigIdGetter();
    /**
     * Created before the properties below, which are built from this instance.
     */
    public final static Config_ __INSTANCE = new Config_();

    /**
     * Property ids 1, 2 and 3 belong to id, key and value, one above their ordinals; ConfigCursor
     * sends 2 and 3.
     */
    public final static Property<Config> id = new Property<>(Config_.__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public final static Property<Config> key = new Property<>(Config_.__INSTANCE, 1, 2, String.class, "key");
    public final static Property<Config> value = new Property<>(Config_.__INSTANCE, 2, 3, String.class, "value");

    public final static Property[] __ALL_PROPERTIES = {
            id, key, value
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
    public Class<Config> getEntityClass() {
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
    public IdGetter<Config> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Config> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class ConfigIdGetter implements IdGetter<Config> {
        @Override
        public long getId(Config object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

}
