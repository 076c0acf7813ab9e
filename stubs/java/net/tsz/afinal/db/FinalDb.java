// Stand-in for afinal's FinalDb (net.tsz.afinal), which no registry serves: a small ORM on
// Android's SQLite with only the members this app calls. One table per bean class, named after
// the class, with a column per non-static field; an "id" field is the integer primary key, filled
// in on save. Where-clauses are SQL as the callers give them, with "?" for
// values passed as arguments.
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
    private static FinalDb instance;
    private final Context appContext;
    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<>();

    private FinalDb(Context context, String name) {
        appContext = context.getApplicationContext();
        db = appContext.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    public static synchronized FinalDb create(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()
                || !instance.db.isOpen()) {
            instance = new FinalDb(context, "afinal.db");
        }
        return instance;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                if (!isColumnType(f.getType())) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static boolean isColumnType(Class<?> t) {
        return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t)
                || t == Boolean.class;
    }

    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    private String checkTable(Class<?> clazz) {
        String name = table(clazz);
        if (tables.contains(name)) return name;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(clazz)) {
            if (!f.getName().equals("id")) sql.append(", \"").append(f.getName()).append('"');
        }
        db.execSQL(sql.append(')').toString());
        tables.add(name);
        return name;
    }

    private static ContentValues values(Object bean, boolean withId) {
        ContentValues cv = new ContentValues();
        for (Field f : fields(bean.getClass())) {
            if (!withId && f.getName().equals("id")) continue;
            try {
                Object v = f.get(bean);
                if (v == null) cv.putNull(f.getName());
                else if (v instanceof Boolean) cv.put(f.getName(), (Boolean) v ? 1 : 0);
                else cv.put(f.getName(), v.toString());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return cv;
    }

    private static Field idField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals("id")) return f;
        }
        return null;
    }

    private static void setField(Object bean, Field f, Cursor c, int i) throws IllegalAccessException {
        if (c.isNull(i)) return;
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) f.set(bean, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(bean, c.getLong(i));
        else if (t == boolean.class || t == Boolean.class) f.set(bean, c.getInt(i) != 0);
        else if (t == double.class || t == Double.class) f.set(bean, c.getDouble(i));
        else if (t == float.class || t == Float.class) f.set(bean, c.getFloat(i));
        else f.set(bean, c.getString(i));
    }

    /** Inserts the bean as a new row; an integer id is filled in from the row. */
    public void save(Object bean) {
        long rowId = db.insert(checkTable(bean.getClass()), null, values(bean, false));
        Field id = idField(bean.getClass());
        if (id == null || rowId < 0) return;
        try {
            Class<?> t = id.getType();
            if (t == int.class || t == Integer.class) id.set(bean, (int) rowId);
            else if (t == long.class || t == Long.class) id.set(bean, rowId);
            else if (t == String.class) id.set(bean, String.valueOf(rowId));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Writes the bean's fields into the row with its id. */
    public void update(Object bean) {
        Field id = idField(bean.getClass());
        try {
            db.update(checkTable(bean.getClass()), values(bean, false), "id=?",
                    new String[]{String.valueOf(id.get(bean))});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void deleteByWhere(Class<?> clazz, String where, String... args) {
        db.delete(checkTable(clazz), where, args);
    }

    public void deleteById(Class<?> clazz, Object id) {
        db.delete(checkTable(clazz), "id=?", new String[]{String.valueOf(id)});
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    /** Rows matching where; "?" in it takes the args in turn. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String... args) {
        List<T> list = new ArrayList<>();
        Cursor c = db.query(checkTable(clazz), null, where, args, null, null, "id");
        try {
            List<Field> fields = fields(clazz);
            while (c.moveToNext()) {
                T bean = clazz.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) setField(bean, f, c, i);
                }
                list.add(bean);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }
}
