// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox;

/** Accepts the model description of MyObjectBox.getModel(); the in-memory store does not need it. */
public class ModelBuilder {
    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder();
    }

    /**
     * An empty array in this stub, unlike ObjectBox, whose build() returns the model the calls
     * above described as serialized bytes; those calls record nothing here.
     */
    public byte[] build() {
        return new byte[0];
    }

    public class EntityBuilder {
        public EntityBuilder id(int id, long uid) {
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            return new PropertyBuilder();
        }

        public PropertyBuilder property(String name, String targetEntityName, String virtualTarget, int type) {
            return new PropertyBuilder();
        }

        public EntityBuilder relation(String name, int id, long uid, int targetEntityId, long targetEntityUid) {
            return this;
        }

        public ModelBuilder entityDone() {
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        public PropertyBuilder id(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }
    }
}
