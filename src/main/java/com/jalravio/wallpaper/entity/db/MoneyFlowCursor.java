/*
 * Writes MoneyFlow objects through ObjectBox in two native calls because the entity has five
 * strings. The first call sends moneyType, price, status and time. The second sends remark
 * together with the id and returns the assigned id, which put stores back on the object. Both
 * calls must run in this order on the same cursor. Factory makes a cursor per transaction handle.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation. A cursor manages all database operations for a single entity class.
 */
public final class MoneyFlowCursor extends Cursor<MoneyFlow> {

    private final static MoneyFlow_.MoneyFlowIdGetter ID_GETTER = MoneyFlow_.__ID_GETTER;

    private final static int __ID_moneyType = MoneyFlow_.moneyType.id;

    private final static int __ID_price = MoneyFlow_.price.id;

    private final static int __ID_status = MoneyFlow_.status.id;

    private final static int __ID_time = MoneyFlow_.time.id;

    private final static int __ID_remark = MoneyFlow_.remark.id;

    public MoneyFlowCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MoneyFlow_.__INSTANCE, boxStore);
    }

     @Override
     public final long getId(MoneyFlow entity) {
       return ID_GETTER.getId(entity);
     }

    @Override
    public final long put(MoneyFlow entity) {

        String moneyType = entity.getMoneyType();
        // Each null string gets property id 0 so the call skips it. For example, a null price
        // sends 0 and null rather than property id 3.
        int __id = moneyType != null ? __ID_moneyType : 0;
        String price = entity.getPrice();
        int __id2 = price != null ? __ID_price : 0;
        String status = entity.getStatus();
        int __id3 = status != null ? __ID_status : 0;
        String time = entity.getTime();
        int __id4 = time != null ? __ID_time : 0;

        // First partial write; the final collect below assigns the id
        collect400000(cursor, 0L, 1,
                __id, moneyType, __id2, price, __id3, status, __id4, time);

        Long id = entity.getId();
        String remark = entity.getRemark();
        int __id5 = remark != null ? __ID_remark : 0;

        // Flag 2 completes the write begun by the call above. remark is the only string sent here,
        // and the other string slots carry id 0. A null id becomes 0 so the store assigns a new
        // one.
        long __assignedId = collect313311(cursor,
                id != null ? id : 0, 2,
                __id5, remark, 0, null, 0, null,
                0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // From here on the object holds its stored id, so later puts overwrite the same record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<MoneyFlow> {
        @Override
        public Cursor<MoneyFlow> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MoneyFlowCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
