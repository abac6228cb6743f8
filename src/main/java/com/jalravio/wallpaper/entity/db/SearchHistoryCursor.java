/*
 * Writes SearchHistory objects into an ObjectBox store. The cursor takes its metadata and id
 * getter from SearchHistory_, and put sends the id and the one string property to the native store
 * in a single call, then writes the returned id back into the object.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class SearchHistoryCursor extends Cursor<SearchHistory> {

    private final static SearchHistory_.SearchHistoryIdGetter ID_GETTER = SearchHistory_.__ID_GETTER;

    private final static int __ID_value = SearchHistory_.value.id;


    public SearchHistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SearchHistory_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SearchHistory entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(SearchHistory entity) {
        java.lang.Long id = entity.getId();
        String value = entity.getValue();
        // A null value is sent with property id 0 instead of its real id.
        int __id1 = value != null ? __ID_value : 0;

        // A null id goes in as 0. Flag 3 marks this one call as both the first and the closing
        // call, and the zeros fill argument slots no property uses.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 3, __id1, value, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<SearchHistory> {
        @Override
        public Cursor<SearchHistory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SearchHistoryCursor(tx, cursor, boxStore);
        }
    }
}
