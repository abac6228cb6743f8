// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Objects of one entity class, kept in memory by id. As with a database, put stores a copy and
 * reads return fresh copies, so changing an object has no effect until it is put again.
 */
public class Box<T> {
    private final EntityInfo<T> info;
    private final TreeMap<Long, T> objects = new TreeMap<>();
    private long lastId;

    Box(EntityInfo<T> info) {
        this.info = info;
    }

    /** Id 0 (null for Long ids) gets the highest id used so far + 1, written back into the object. */
    public synchronized long put(T entity) {
        long id = getId(entity);
        if (id == 0) {
            id = ++lastId;
            setId(entity, id);
        } else {
            // Any id is accepted and raises the sequence; real ObjectBox throws for an id above
            // the ones it assigned unless the id is marked assignable.
            lastId = Math.max(lastId, id);
        }
        objects.put(id, copy(entity));
        return id;
    }

    public synchronized void put(java.util.Collection<T> entities) {
        for (T entity : entities) put(entity);
    }

    public synchronized List<T> getAll() {
        List<T> all = new ArrayList<>();
        for (T entity : objects.values()) {
            all.add(copy(entity));
        }
        return all;
    }

    public synchronized boolean remove(long id) {
        return objects.remove(id) != null;
    }

    public synchronized void removeAll() {
        objects.clear();
    }

    public long getId(T entity) {
        return info.getIdGetter().getId(entity);
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    private void setId(T entity, long id) {
        try {
            Field field = field(entity.getClass(), info.getIdProperty().name);
            if (field == null) {
                throw new NoSuchFieldException(info.getIdProperty().name);
            }
            if (field.getType() == long.class) {
                field.setLong(entity, id);
            } else {
                field.set(entity, id);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot set the id of " + entity, e);
        }
    }

    /** A new instance with the stored properties copied; other fields keep their defaults. */
    @SuppressWarnings("unchecked")
    private T copy(T source) {
        try {
            Class<?> type = source.getClass();
            T target;
            try {
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                target = (T) constructor.newInstance();
            } catch (NoSuchMethodException noDefaultConstructor) {
                target = (T) dataClassCopy(source);
            }
            for (Property<T> property : info.getAllProperties()) {
                Field field = field(type, property.name);
                if (field != null) {
                    field.set(target, field.get(source));
                }
            }
            return target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot copy " + source, e);
        }
    }

    /** For Kotlin data classes without a no-arg constructor: copy(component1(), ..., componentN()). */
    private static Object dataClassCopy(Object source) throws ReflectiveOperationException {
        List<Object> args = new ArrayList<>();
        for (int i = 1; ; i++) {
            try {
                args.add(source.getClass().getMethod("component" + i).invoke(source));
            } catch (NoSuchMethodException end) {
                break;
            }
        }
        for (Method method : source.getClass().getMethods()) {
            if (method.getName().equals("copy") && !Modifier.isStatic(method.getModifiers())
                    && method.getParameterTypes().length == args.size()) {
                return method.invoke(source, args.toArray());
            }
        }
        throw new NoSuchMethodException(source.getClass() + " has neither a no-arg constructor nor copy()");
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
