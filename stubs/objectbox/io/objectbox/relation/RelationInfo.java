// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox.relation;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;

/** Describes a relation between two entities, as the generated X_ classes declare it. */
public class RelationInfo<SOURCE, TARGET> {
    public final EntityInfo<SOURCE> sourceInfo;
    public final EntityInfo<TARGET> targetInfo;
    public final Property<?> targetIdProperty;
    public final ToOneGetter<SOURCE> toOneGetter;
    public final ToManyGetter<SOURCE> toManyGetter;
    public final int relationId;

    /** A to-one relation stored in targetIdProperty. */
    public RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo,
                        Property<SOURCE> targetIdProperty, ToOneGetter<SOURCE> toOneGetter) {
        this(sourceInfo, targetInfo, targetIdProperty, toOneGetter, null, 0);
    }

    /** A standalone to-many relation with the given model id. */
    public RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo,
                        ToManyGetter<SOURCE> toManyGetter, int relationId) {
        this(sourceInfo, targetInfo, null, null, toManyGetter, relationId);
    }

    private RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo, Property<?> targetIdProperty,
                         ToOneGetter<SOURCE> toOneGetter, ToManyGetter<SOURCE> toManyGetter, int relationId) {
        this.sourceInfo = sourceInfo;
        this.targetInfo = targetInfo;
        this.targetIdProperty = targetIdProperty;
        this.toOneGetter = toOneGetter;
        this.toManyGetter = toManyGetter;
        this.relationId = relationId;
    }
}
