// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox.query;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Runs against the box's current objects each time; results come in id order. */
public class Query<T> {
    /**
     * Scans every object from getAll on each call, unlike ObjectBox, which evaluates the
     * conditions in its native query.
     */
    private final Box<T> box;
    private final Predicate<Object> matches;

    Query(Box<T> box, Predicate<Object> matches) {
        this.box = box;
        this.matches = matches;
    }

    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (T entity : box.getAll()) {
            if (matches.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public T findFirst() {
        List<T> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    /** Removes every match and returns how many were removed. */
    public long remove() {
        synchronized (box) {
            long count = 0;
            for (T entity : find()) {
                if (box.remove(box.getId(entity))) {
                    count++;
                }
            }
            return count;
        }
    }
}
