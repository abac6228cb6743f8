// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox;

/** One stored field of an entity; queries find its value on the entity by name. */
public class Property<ENTITY> {
    public final int id;
    public final String name;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName) {
        // Only id and name are kept, unlike ObjectBox.
        this.id = id;
        this.name = name;
    }
}
