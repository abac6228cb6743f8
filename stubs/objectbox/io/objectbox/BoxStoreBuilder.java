// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

/** Collects the entities; every build() opens a new, empty in-memory store. */
public class BoxStoreBuilder {
    private final List<EntityInfo<?>> entities = new ArrayList<>();

    public BoxStoreBuilder(byte[] model) {
    }

    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    /**
     * Always empty here; real ObjectBox opens the data already stored on disk.
     */
    public BoxStore build() {
        return new BoxStore(entities);
    }
}
