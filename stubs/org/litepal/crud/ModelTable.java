// Small replacement for the LitePal library (org.litepal), written for this app: maps model classes to SQLite tables.
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Internal helper: the table of a model class is named after the class (simple name) and has an
 * "id INTEGER PRIMARY KEY AUTOINCREMENT" column plus one column per stored field. The table is
 * created, and missing columns added, the first time a class is used.
 */
public final class ModelTable {
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();
    private static final Set<Class<?>> READY = new HashSet<>();
    private static SQLiteDatabase readyDb;

    private ModelTable() {
    }

    public static String quote(String name) {
        return '"' + name + '"';
    }

    public static String quotedName(Class<?> modelClass) {
        return quote(modelClass.getSimpleName());
    }

    /** The database, with the class's table ready. */
    public static synchronized SQLiteDatabase open(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != readyDb) {
            READY.clear();
            readyDb = db;
        }
        if (READY.contains(modelClass)) return db;
        String table = quotedName(modelClass);
        // Tables are created, and missing columns added, the first time each class is used, with
        // no schema version involved; real LitePal builds and alters tables from the mapping list
        // and version number in its litepal.xml.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) existing.add(c.getString(nameIndex).toLowerCase(Locale.ROOT));
        } finally {
            c.close();
        }
        for (Field f : columns(modelClass)) {
            if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(f.getName()) + " " + sqlType(f.getType()));
            }
        }
        READY.add(modelClass);
        return db;
    }

    /** Stored fields, superclass fields first; excludes the "id" field. */
    static synchronized List<Field> columns(Class<?> modelClass) {
        List<Field> list = COLUMNS.get(modelClass);
        if (list != null) return list;
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> k = modelClass; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            chain.add(0, k);
        }
        list = new ArrayList<>();
        for (Class<?> k : chain) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                if (sqlType(f.getType()) == null || "id".equalsIgnoreCase(f.getName())) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        list = Collections.unmodifiableList(list);
        COLUMNS.put(modelClass, list);
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return null;
    }

    /** True for null, zero numbers and false booleans. */
    static boolean isDefault(Field f, Object value) {
        if (value == null) return true;
        if (!f.getType().isPrimitive()) return false;
        if (value instanceof Boolean) return !(Boolean) value;
        return ((Number) value).doubleValue() == 0;
    }

    /** Records the row id in the object (and in its "id" field if it has one). */
    static void setId(LitePalSupport model, long id) {
        model.baseObjId = id;
        Field idField = idField(model.getClass());
        if (idField == null) return;
        try {
            Class<?> t = idField.getType();
            if (t == int.class || t == Integer.class) idField.set(model, (int) id);
            else idField.set(model, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> k = modelClass; k != null && k != LitePalSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Class<?> t = f.getType();
                if ("id".equalsIgnoreCase(f.getName()) && !Modifier.isStatic(f.getModifiers())
                        && (t == int.class || t == Integer.class || t == long.class || t == Long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    /** Builds an object of modelClass (no-arg constructor) from the cursor's current row. */
    public static <T> T read(Cursor c, Class<T> modelClass) {
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            T obj = ctor.newInstance();
            for (Field f : columns(modelClass)) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0) continue;
                Class<?> t = f.getType();
                if (c.isNull(i)) {
                    if (!t.isPrimitive()) f.set(obj, null);
                } else if (t == String.class) f.set(obj, c.getString(i));
                else if (t == int.class || t == Integer.class) f.set(obj, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(obj, c.getLong(i));
                else if (t == boolean.class || t == Boolean.class) f.set(obj, c.getLong(i) != 0);
                else if (t == double.class || t == Double.class) f.set(obj, c.getDouble(i));
                else if (t == float.class || t == Float.class) f.set(obj, c.getFloat(i));
            }
            if (obj instanceof LitePalSupport) setId((LitePalSupport) obj, c.getLong(c.getColumnIndex("id")));
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
    }
}
