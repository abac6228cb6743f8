// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox.internal;

/** Reads an entity's id; 0 means not yet stored. */
public interface IdGetter<T> {
    long getId(T entity);
}
