/*
 * Holds the store metadata for JWSConfig: its name, entity id 14, a primitive long id with
 * property id 2 and an int lastVersionCode with property id 4. It also holds the cursor factory
 * and the id getter. JWSConfigCursor reads its property ids and id getter from these fields, and
 * every getter returns a shared static field.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class JWSConfig_ implements EntityInfo<JWSConfig> {

  public static final String __DB_NAME = "JWSConfig";

    public static final int __ENTITY_ID = 14;

    public static final String __ENTITY_NAME = "JWSConfig";

    public static final Class<JWSConfig> __ENTITY_CLASS = JWSConfig.class;

    public static final CursorFactory<JWSConfig> __CURSOR_FACTORY = new JWSConfigCursor.Factory();

    @Internal
    static final JWSConfigIdGetter __ID_GETTER = new JWSConfigIdGetter();
    /**
     * The Property fields below receive this instance in their constructors during static
     * initialization, so it has to be initialized before them.
     */
    public final static JWSConfig_ __INSTANCE = new JWSConfig_();

            /**
             * The id type is a primitive long, so there is no null case; an unsaved object simply
             * carries 0.
             */
            public final static Property<JWSConfig> id = new Property<>(JWSConfig_.__INSTANCE, 0, 2, long.class, "id", true, "id");

    /**
     * Ordinal 1 is the position in __ALL_PROPERTIES, and 4 is the property id the cursor writes
     * with.
     */
    public final static Property<JWSConfig> lastVersionCode = new Property<>(JWSConfig_.__INSTANCE, 1, 4, int.class, "lastVersionCode");

    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            lastVersionCode
    };

    public final static Property __ID_PROPERTY = id;


    @Internal
    static final class JWSConfigIdGetter implements IdGetter<JWSConfig> {
        @Override
        public long getId(JWSConfig object) {
            // The value is returned as is; 0 marks an object the store has not assigned an id yet.
            return object.getId();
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
    public Class<JWSConfig> getEntityClass() {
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
    public IdGetter<JWSConfig> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<JWSConfig> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
