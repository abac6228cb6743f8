// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox.internal;

import io.objectbox.relation.ToOne;

/** Reads a to-one relation from its source entity. */
public interface ToOneGetter<SOURCE> {
    <TARGET> ToOne<TARGET> getToOne(SOURCE entity);
}
