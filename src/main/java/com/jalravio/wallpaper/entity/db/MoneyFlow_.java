/*
 * Describes the MoneyFlow entity to ObjectBox: entity id 6, a nullable Long id, and five String
 * properties (moneyType, price, status, time and remark) with property ids 2 to 6. MoneyFlowCursor
 * reads the property ids and the id getter from here, so renumbering a property here changes what
 * the cursor writes. Each EntityInfo method returns a static field shared by all callers.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MoneyFlow_ implements EntityInfo<MoneyFlow> {

  public static final String __DB_NAME = "MoneyFlow";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "MoneyFlow";

    public static final Class<MoneyFlow> __ENTITY_CLASS = MoneyFlow.class;

    /**
     * Created during class initialization; each later createCursor call on it yields a new
     * MoneyFlowCursor for the given transaction.
     */
    public static final CursorFactory<MoneyFlow> __CURSOR_FACTORY = new MoneyFlowCursor.Factory();

    @Internal
    static final MoneyFlowIdGetter __ID_GETTER = new MoneyFlowIdGetter();
    /**
     * The six Property fields below take this instance as their owner, and static fields
     * initialize in declaration order, so it must come first.
     */
    public final static MoneyFlow_ __INSTANCE = new MoneyFlow_();

            /**
             * Ordinal 0 and property id 1; the true flag makes this the id property that
             * __ID_PROPERTY points to.
             */
            public final static Property<MoneyFlow> id = new Property<>(MoneyFlow_.__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<MoneyFlow> moneyType = new Property<>(MoneyFlow_.__INSTANCE, 1, 2, String.class, "moneyType");

    public final static Property<MoneyFlow> price = new Property<>(MoneyFlow_.__INSTANCE, 2, 3, String.class, "price");

    public final static Property<MoneyFlow> status = new Property<>(MoneyFlow_.__INSTANCE, 3, 4, String.class, "status");

    public final static Property<MoneyFlow> time = new Property<>(MoneyFlow_.__INSTANCE, 4, 5, String.class, "time");

    public final static Property<MoneyFlow> remark = new Property<>(MoneyFlow_.__INSTANCE, 5, 6, String.class, "remark");

    /**
     * Lists the properties in ordinal order 0 to 5, and must be declared after them to avoid null
     * entries.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            moneyType,
            price,
            status,
            time,
            remark
    };

    public final static Property __ID_PROPERTY = id;


    @Internal
    static final class MoneyFlowIdGetter implements IdGetter<MoneyFlow> {
        @Override
        public long getId(MoneyFlow object) {
            // A null id means the object was never stored, and the store reads that as 0.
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
    public Class<MoneyFlow> getEntityClass() {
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
    public IdGetter<MoneyFlow> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MoneyFlow> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
