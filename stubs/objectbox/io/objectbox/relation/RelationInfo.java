// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox.relation;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;

/** A relation between two entities, as the generated X_ classes declare it; none of it is kept here. */
public class RelationInfo<SOURCE, TARGET> {
    /** A to-one relation stored in targetIdProperty. */
    public RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo,
                        Property<SOURCE> targetIdProperty, ToOneGetter<SOURCE> toOneGetter) {
    }

    /** A standalone to-many relation with the given model id. */
    public RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo,
                        ToManyGetter<SOURCE> toManyGetter, int relationId) {
    }
}
