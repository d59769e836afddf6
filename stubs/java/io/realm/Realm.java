/*
 * Stand-in for io.realm.Realm (4.x API): a small in-memory object store shared by every handle in
 * the process, whatever the configuration. Each class has a table of rows, which are deep copies
 * of the objects handed in, in insertion order. One thread writes at a time: a transaction works
 * on its own copy of the tables and commit publishes that copy at once, so other threads never
 * see half a transaction. Columns are the models' Java field names.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static final ReentrantLock writeLock = new ReentrantLock();
    // Published tables; neither the map nor its lists change after they are published.
    private static volatile Map<Class<?>, List<RealmModel>> committed = new HashMap<>();
    // The open transaction's tables, used only by the thread holding writeLock.
    private static Map<Class<?>, List<RealmModel>> working;

    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    public void refresh() {
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void beginTransaction() {
        writeLock.lock();
        working = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmModel>> table : committed.entrySet()) {
            working.put(table.getKey(), new ArrayList<>(table.getValue()));
        }
    }

    public void commitTransaction() {
        committed = working;
        working = null;
        writeLock.unlock();
    }

    public void cancelTransaction() {
        working = null;
        writeLock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        writableTable(clazz).clear();
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        List<RealmModel> table = writableTable(object.getClass());
        for (RealmModel row : table) {
            if (row == object) {
                return object;
            }
        }
        E copy = copy(object);
        Field key = primaryKey(object.getClass());
        if (key != null && indexOfKey(table, key, copy) >= 0) {
            throw new IllegalStateException("Primary key value already exists: " + read(key, copy));
        }
        table.add(copy);
        return copy;
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyToRealm(object));
        }
        return copies;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
        }
        List<RealmModel> table = writableTable(object.getClass());
        E copy = copy(object);
        int index = indexOfKey(table, key, copy);
        if (index >= 0) {
            table.set(index, copy);
        } else {
            table.add(copy);
        }
        return copy;
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyToRealmOrUpdate(object));
        }
        return copies;
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        return copy(object);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        ArrayList<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    /** The rows of a class as this thread sees them: its open transaction, else the last commit. */
    static List<RealmModel> table(Class<?> clazz) {
        Map<Class<?>, List<RealmModel>> tables = writeLock.isHeldByCurrentThread() ? working : committed;
        List<RealmModel> table = tables.get(clazz);
        return table == null ? Collections.emptyList() : table;
    }

    /** Removes a row; an object that is no top-level row (a linked child) is left alone. */
    static void remove(RealmModel object) {
        List<RealmModel> table = writableTable(object.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                return;
            }
        }
    }

    static Object value(Object row, String fieldName) {
        for (Field field : fields(row.getClass())) {
            if (field.getName().equals(fieldName)) {
                return read(field, row);
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }

    private static List<RealmModel> writableTable(Class<?> clazz) {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        return working.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private static int indexOfKey(List<RealmModel> table, Field key, Object object) {
        for (int i = 0; i < table.size(); i++) {
            if (Objects.equals(read(key, table.get(i)), read(key, object))) {
                return i;
            }
        }
        return -1;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The stored fields: those declared below RealmObject that are neither static nor transient. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A deep copy of a model and the models and lists it links to; other values are shared. */
    @SuppressWarnings("unchecked")
    private static <E> E copy(E source) {
        if (!(source instanceof RealmModel)) {
            return source;
        }
        try {
            Constructor<?> constructor = source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object target = constructor.newInstance();
            for (Field field : fields(source.getClass())) {
                Object value = field.get(source);
                if (value instanceof RealmList) {
                    RealmList<Object> list = new RealmList<>();
                    for (Object element : (RealmList<?>) value) {
                        list.add(copy(element));
                    }
                    value = list;
                } else {
                    value = copy(value);
                }
                field.set(target, value);
            }
            return (E) target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
