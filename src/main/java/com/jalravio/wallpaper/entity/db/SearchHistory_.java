/*
 * Describes the SearchHistory entity to ObjectBox: two properties (a Long id and a String value),
 * its names, entity id, id getter and cursor factory. All of these are static fields that the
 * EntityInfo getters return. SearchHistoryCursor reads the property ids and id getter from here
 * when it writes objects.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SearchHistory_ implements EntityInfo<SearchHistory> {
    /**
     * Shared instance handed to every SearchHistoryCursor; created before the properties below,
     * which are built from it.
     */
    public static final SearchHistory_ __INSTANCE = new SearchHistory_();
    /**
     * Arguments are ordinal 0, property id 1, Java type, name, an id flag set to true, and
     * database name. SearchHistoryCursor uses the property id, not the ordinal.
     */
    public static final io.objectbox.Property<SearchHistory> id = new io.objectbox.Property<>(SearchHistory_.__INSTANCE, 0, 1, java.lang.Long.class, "id", true, "id");

    public static final io.objectbox.Property<SearchHistory> value = new io.objectbox.Property<>(SearchHistory_.__INSTANCE, 1, 2, String.class, "value");


    /**
     * Each property's position here equals its ordinal, 0 then 1.
     */
    public static final io.objectbox.Property[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        value
    };

    public static final io.objectbox.Property __ID_PROPERTY = id;

    public static final Class<SearchHistory> __ENTITY_CLASS = SearchHistory.class;
    public static final String __ENTITY_NAME = "SearchHistory";
    public static final String __DB_NAME = "SearchHistory";

    /**
     * The store calls this factory to build a SearchHistoryCursor for a transaction.
     */
    public static final CursorFactory<SearchHistory> __CURSOR_FACTORY = new SearchHistoryCursor.Factory();
    public static final int __ENTITY_ID = 7;

    public String getEntityName() {
        return __ENTITY_NAME;
    }


    public int getEntityId() {
        return __ENTITY_ID;
    }


    public Class<SearchHistory> getEntityClass() {
        return __ENTITY_CLASS;
    }


    public String getDbName() {
        return __DB_NAME;
    }


    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }


    public Property getIdProperty() {
        return __ID_PROPERTY;
    }


    public IdGetter<SearchHistory> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<SearchHistory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    @Internal
    static final SearchHistoryIdGetter __ID_GETTER = new SearchHistoryIdGetter();

    @Internal
    static final class SearchHistoryIdGetter implements IdGetter<SearchHistory> {
        @Override
        public long getId(SearchHistory object) {
            java.lang.Long id = object.getId();
            return id != null ? id : 0;
        }
    }

}
