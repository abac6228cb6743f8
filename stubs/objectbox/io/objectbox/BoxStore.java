// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An in-memory store holding one Box per registered entity class, kept for the life of the JVM. */
public class BoxStore {
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    @SuppressWarnings({"rawtypes", "unchecked"})
    BoxStore(List<EntityInfo<?>> entities) {
        for (EntityInfo info : entities) {
            boxes.put(info.getEntityClass(), new Box(info));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity");
        }
        return box;
    }
}
