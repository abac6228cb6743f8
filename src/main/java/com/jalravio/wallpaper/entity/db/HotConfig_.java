/*
 * Describes the HotConfig entity to the ObjectBox store. It fixes the entity name and entity id 8,
 * and defines two properties: a nullable Long id and a String name. It also holds the cursor
 * factory and id getter the store uses to build cursors and read ids. Every EntityInfo method
 * returns one of these static constants, so all callers share the same objects.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class HotConfig_ implements EntityInfo<HotConfig> {

  public static final String __DB_NAME = "HotConfig";

    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "HotConfig";

    public static final Class<HotConfig> __ENTITY_CLASS = HotConfig.class;

    public static final CursorFactory<HotConfig> __CURSOR_FACTORY = new HotConfigCursor.Factory();

    @Internal
    static final HotConfigIdGetter __ID_GETTER = new HotConfigIdGetter();
    /**
     * This must stay above the Property fields because they pass __INSTANCE to their constructors.
     * Java runs static initializers in textual order, so declaring it later would hand them null.
     */
    public final static HotConfig_ __INSTANCE = new HotConfig_();

            /**
             * The arguments are the owner, ordinal 0, property id 1, the type, the name, the id
             * flag true and the database name.
             */
            public final static Property<HotConfig> id = new Property<>(HotConfig_.__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<HotConfig> name = new Property<>(HotConfig_.__INSTANCE, 1, 2, String.class, "name");

    /**
     * This must follow the Property fields it lists, or the array would hold nulls.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            name
    };

    public final static Property __ID_PROPERTY = id;


    @Internal
    static final class HotConfigIdGetter implements IdGetter<HotConfig> {
        @Override
        public long getId(HotConfig object) {
            // A HotConfig that was never put has a null id; returning 0 for it lets the store
            // treat it as new.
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
    public Class<HotConfig> getEntityClass() {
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
    public IdGetter<HotConfig> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HotConfig> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
