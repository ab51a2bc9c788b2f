// Stand-in for LitePal's DataSupport: each subclass is a table (named after the class) in one SQLite database, made on first use; its fields are the columns.
package org.litepal.crud;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private static final Set<Class<?>> tables = new HashSet<>();

    /** The row id once saved or found; 0 before. */
    long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static synchronized boolean isExist(Class<?> modelClass, String... conditions) {
        try (Cursor cursor = database(modelClass).query(table(modelClass), new String[]{"id"},
                clause(conditions), args(conditions), null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = helper();
        db.beginTransaction();
        try {
            for (T model : collection) model.save();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts this object, or updates its row when it was saved or found before. */
    public synchronized boolean save() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = values(false);
        if (baseObjId > 0)
            return db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        long id = db.insert(table(getClass()), null, values);
        if (id > 0) baseObjId = id;
        return id > 0;
    }

    /** Writes the fields that hold other than their type's default value into every matching row. */
    public synchronized int updateAll(String... conditions) {
        ContentValues values = values(true);
        if (values.size() == 0) return 0;
        return database(getClass()).update(table(getClass()), values, clause(conditions), args(conditions));
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy) {
        List<T> result = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        try (Cursor cursor = database(modelClass).query(table(modelClass), null, clause(conditions),
                args(conditions), null, null, orderBy)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) field.set(model, read(cursor, index, field.getType()));
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private ContentValues values(boolean changedOnly) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (changedOnly && isDefault(value)) continue;
                String name = field.getName();
                if (value == null) values.putNull(name);
                else if (value instanceof String) values.put(name, (String) value);
                else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof Character) values.put(name, value.toString());
                else if (value instanceof Double || value instanceof Float) values.put(name, ((Number) value).doubleValue());
                else values.put(name, ((Number) value).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static boolean isDefault(Object value) {
        return value == null || Boolean.FALSE.equals(value) || Character.valueOf((char) 0).equals(value)
                || (value instanceof Number && ((Number) value).doubleValue() == 0);
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        return cursor.getString(index).charAt(0);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) return "text";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "real";
        return "integer";
    }

    /**
     * LitePal also stores Date fields; here a field of any type not listed is left out of the
     * table and never read or written.
     */
    private static final List<Class<?>> COLUMN_TYPES = Arrays.asList(String.class, int.class, Integer.class,
            long.class, Long.class, boolean.class, Boolean.class, double.class, Double.class, float.class,
            Float.class, short.class, Short.class, char.class, Character.class);

    /** The stored fields: not static or transient, of a plain type, and not @Column(ignore = true). */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Column column = field.getAnnotation(Column.class);
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || (column != null && column.ignore()) || !COLUMN_TYPES.contains(field.getType()))
                    continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The database, with the model's table created if this process has not yet done so. */
    private static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = helper();
        // This only creates a missing table: a field added to a model later gets no column in an
        // existing table, whereas LitePal alters its tables when the version in litepal.xml goes
        // up. An insert naming that column then fails, insert gives -1 and save returns false.
        if (tables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table(modelClass))
                    .append(" (id integer primary key autoincrement");
            for (Field field : columns(modelClass)) {
                Column column = field.getAnnotation(Column.class);
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
                if (column != null && column.unique()) sql.append(" unique");
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    /** One database for the running application (a new application, as in each test, opens its own). */
    private static SQLiteDatabase helper() {
        Context context = applicationContext();
        if (helper == null || helperContext != context) {
            helperContext = context;
            tables.clear();
            // LitePal takes the database name and version from litepal.xml; here both are fixed,
            // and onUpgrade does nothing.
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** LitePal finds the application itself; the app never hands it a Context. */
    private static Context applicationContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
