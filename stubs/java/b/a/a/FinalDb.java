// Stand-in for the FinalDb ORM of the afinal library (net.tsz.afinal), which no registry serves;
// the package name is the one the app imports.
package b.a.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps objects of any class in SQLite, one table per class and one column per field (numbers,
 * booleans, text, dates and enums; other fields are not stored). A field named id of type
 * int/Integer/long/Long is the autoincrement primary key, written back on save.
 */
public class FinalDb {
    private static final Map<Context, Map<String, FinalDb>> DBS = new WeakHashMap<>();
    private final SQLiteDatabase db;
    private final Set<Class<?>> checked = new HashSet<>();

    private FinalDb(Context context, String name) {
        db = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static FinalDb create(Context context) {
        return create(context, "afinal.db");
    }

    /** One instance per application and database name. */
    public static synchronized FinalDb create(Context context, String dbName) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Map<String, FinalDb> byName = DBS.get(app);
        if (byName == null) DBS.put(app, byName = new HashMap<>());
        FinalDb finalDb = byName.get(dbName);
        if (finalDb == null) byName.put(dbName, finalDb = new FinalDb(app, dbName));
        return finalDb;
    }

    /** Inserts the object; an id field that is null or 0 gets the new row id. */
    public void save(Object entity) {
        String table = table(entity.getClass());
        Field id = idField(entity.getClass());
        ContentValues values = values(entity);
        if (id != null && isUnset(get(id, entity))) values.remove(quote(id));
        long rowId = db.insert(table, null, values);
        // This stub writes the new row id back on every `save`; in afinal, `save` leaves the id
        // field alone and `saveBindId` is the call that binds it.
        if (id != null && rowId != -1 && isUnset(get(id, entity))) {
            set(id, entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }
    }

    /** Writes every stored field of the row with the object's id. */
    public void update(Object entity) {
        Field id = requireId(entity.getClass());
        db.update(table(entity.getClass()), values(entity), quote(id) + "=?", new String[]{String.valueOf(get(id, entity))});
    }

    public void delete(Object entity) {
        Field id = requireId(entity.getClass());
        db.delete(table(entity.getClass()), quote(id) + "=?", new String[]{String.valueOf(get(id, entity))});
    }

    public void deleteAll(Class<?> clazz) {
        db.delete(table(clazz), null, null);
    }

    public <T> T findById(Object id, Class<T> clazz) {
        List<T> list = query(clazz, quote(requireId(clazz)) + "=" + sqlValue(id), null);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, orderBy);
    }

    /** strWhere is an SQL condition over the field names, e.g. "type = 1". */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, strWhere, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
        return query(clazz, strWhere, orderBy);
    }

    private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
        List<T> result = new ArrayList<>();
        List<Field> fields = fields(clazz);
        try (Cursor c = db.query(table(clazz), null, where, null, null, null, orderBy)) {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) set(f, entity, read(c, i, f.getType()));
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + clazz.getName(), e);
        }
        return result;
    }

    /** The table of the class, made (or given the columns it lacks) on first use. */
    private synchronized String table(Class<?> clazz) {
        String table = clazz.getName().replace('.', '_').replace('$', '_');
        if (checked.add(clazz)) {
            Field id = idField(clazz);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
            List<Field> fields = fields(clazz);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                sql.append(i > 0 ? ", " : "").append(quote(f)).append(' ').append(columnType(f.getType()));
                if (f.equals(id)) sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
            db.execSQL(sql.append(")").toString());
            Set<String> have = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (c.moveToNext()) have.add(c.getString(c.getColumnIndex("name")));
            }
            for (Field f : fields) {
                if (!have.contains(f.getName())) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(f) + " " + columnType(f.getType()));
                }
            }
        }
        return table;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || columnType(f.getType()) == null) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String columnType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class || t == Short.class
                || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) return "TEXT";
        return null;
    }

    private static Field idField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            Class<?> t = f.getType();
            // Only a field literally named `id` counts as the key here; afinal also takes a field
            // annotated `@Id` or one named `_id`.
            if (f.getName().equals("id") && (t == int.class || t == Integer.class || t == long.class || t == Long.class)) return f;
        }
        return null;
    }

    private static Field requireId(Class<?> clazz) {
        Field id = idField(clazz);
        if (id == null) throw new IllegalArgumentException(clazz.getName() + " has no id field");
        return id;
    }

    private static boolean isUnset(Object id) {
        return id == null || ((Number) id).longValue() == 0;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            Object v = get(f, entity);
            String name = quote(f);
            if (v == null) values.putNull(name);
            else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
            else if (v instanceof Date) values.put(name, ((Date) v).getTime());
            else if (v instanceof Float || v instanceof Double) values.put(name, ((Number) v).doubleValue());
            else if (v instanceof Number) values.put(name, ((Number) v).longValue());
            else if (v instanceof Enum) values.put(name, ((Enum<?>) v).name());
            else values.put(name, v.toString());
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == char.class || t == Character.class) return c.getString(i).isEmpty() ? '\0' : c.getString(i).charAt(0);
        if (t.isEnum()) return Enum.valueOf((Class<Enum>) t, c.getString(i));
        if (Date.class.isAssignableFrom(t)) {
            try {
                return t.getConstructor(long.class).newInstance(c.getLong(i));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return c.getString(i);
    }

    /** The column name in double quotes, so field names like "when" or "order" work. */
    private static String quote(Field f) {
        return '"' + f.getName() + '"';
    }

    private static String sqlValue(Object v) {
        return v instanceof Number ? v.toString() : "'" + String.valueOf(v).replace("'", "''") + "'";
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) {
        try {
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
