// Stand-in for Realm Java's io.realm.Realm, whose native storage engine only runs on Android devices.
// Objects are kept in memory for the life of the process, one store per configuration name.
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Map<Class<?>, List<RealmObject>>> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<RealmObject>> store;

    private Realm(Map<Class<?>, List<RealmObject>> store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before calling this method.");
        }
        Map<Class<?>, List<RealmObject>> store = STORES.get(defaultConfiguration.name);
        if (store == null) {
            store = new HashMap<>();
            STORES.put(defaultConfiguration.name, store);
        }
        return new Realm(store);
    }

    /** Runs the transaction; if it throws, the store is put back as it was and the exception rethrown. */
    public void executeTransaction(Transaction transaction) {
        synchronized (Realm.class) {
            Map<Class<?>, List<RealmObject>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : store.entrySet()) {
                before.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            try {
                transaction.execute(this);
            } catch (Throwable t) {
                store.clear();
                store.putAll(before);
                throw t;
            }
        }
    }

    /** Stores a copy of the object and returns that stored copy. */
    public <E extends RealmObject> E copyToRealm(E object) {
        E stored = copy(object);
        synchronized (Realm.class) {
            List<RealmObject> objects = store.get(object.getClass());
            if (objects == null) {
                objects = new ArrayList<>();
                store.put(object.getClass(), objects);
            }
            objects.add(stored);
        }
        return stored;
    }

    /** Returns detached copies: changing them does not change what is stored. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        synchronized (Realm.class) {
            List<RealmObject> stored = store.get(clazz);
            if (stored != null) {
                for (RealmObject object : stored) {
                    objects.add(clazz.cast(object));
                }
            }
        }
        return new RealmQuery<>(objects);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (Realm.class) {
            store.remove(clazz);
        }
    }

    /** Nothing to release: the objects stay in memory for the next instance. */
    public void close() {
    }

    /** Copies every instance field; fields holding Realm objects are copied in turn. */
    @SuppressWarnings("unchecked")
    private static <E> E copy(E source) {
        try {
            Constructor<?> constructor = source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            for (Class<?> type = source.getClass(); type != RealmObject.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(source);
                    field.set(copy, value instanceof RealmObject ? copy(value) : value);
                }
            }
            return (E) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + source.getClass().getName(), e);
        }
    }
}
