// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox.internal;

import java.util.List;

/** Reads a to-many relation from its source entity. */
public interface ToManyGetter<SOURCE> {
    <TARGET> List<TARGET> getToMany(SOURCE entity);
}
