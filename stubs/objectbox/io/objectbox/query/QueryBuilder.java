// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Collects conditions, all of which must hold. A property's value is read from the entity's field
 * of the same name, else from its getter. Booleans compare as 1 and 0, as ObjectBox stores them.
 */
public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return where(property, v -> v instanceof Number && ((Number) v).longValue() == value
                || v instanceof Boolean && ((Boolean) v ? 1 : 0) == value);
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return equal(property, value ? 1 : 0);
    }

    /** Ignores the case of ASCII letters, the ObjectBox 2.x default for this overload. */
    public QueryBuilder<T> equal(Property<T> property, String value) {
        return where(property, v -> v instanceof String && equalIgnoringAsciiCase((String) v, value));
    }

    public Query<T> build() {
        List<Predicate<Object>> all = new ArrayList<>(conditions);
        return new Query<>(box, entity -> {
            for (Predicate<Object> condition : all) {
                if (!condition.test(entity)) {
                    return false;
                }
            }
            return true;
        });
    }

    private QueryBuilder<T> where(Property<T> property, Predicate<Object> test) {
        conditions.add(entity -> test.test(valueOf(entity, property.name)));
        return this;
    }

    private static boolean equalIgnoringAsciiCase(String a, String b) {
        if (a.length() != b.length()) {
            return false;
        }
        for (int i = 0; i < a.length(); i++) {
            char x = a.charAt(i);
            char y = b.charAt(i);
            if (x != y && !(isAsciiLetter(x) && (x | 0x20) == (y | 0x20))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAsciiLetter(char c) {
        return c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z';
    }

    /**
     * Reads the value by reflection on the entity's field or getter, unlike ObjectBox, which
     * matches the stored property; a missing field and getter fails only when the query runs.
     */
    private static Object valueOf(Object entity, String name) {
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(entity);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String getter : new String[]{"get" + suffix, "is" + suffix, name}) {
            try {
                Method method = entity.getClass().getMethod(getter);
                return method.invoke(entity);
            } catch (ReflectiveOperationException e) {
                // try the next name
            }
        }
        throw new IllegalArgumentException(entity.getClass() + " has no property " + name);
    }
}
