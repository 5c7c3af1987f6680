// Helper of the afinal FinalDb and xUtils DbUtils stand-ins (not a library class): objects kept in
// SQLite, one table per class (its simple name), one column per declared non-static field.
package net.tsz.afinal.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectDb {
	private static final Map<String, SQLiteDatabase> OPEN = new HashMap<String, SQLiteDatabase>();
	private final SQLiteDatabase db;

	// one open connection per database file, kept for the process
	public ObjectDb(Context context, String name) {
		String path = context.getDatabasePath(name).getPath();
		synchronized (OPEN) {
			SQLiteDatabase d = OPEN.get(path);
			if (d == null || !d.isOpen()) OPEN.put(path, d = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
			db = d;
		}
	}

	private static List<Field> fields(Class<?> c) {
		List<Field> l = new ArrayList<Field>();
		for (Field f : c.getDeclaredFields()) {
			Class<?> t = f.getType();
			// afinal and xUtils also store boxed fields such as Integer or Date; here such fields
			// are skipped.
			if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || !(t.isPrimitive() || t == String.class)) continue;
			f.setAccessible(true);
			l.add(f);
		}
		return l;
	}

	private String table(Class<?> c) {
		StringBuilder sb = new StringBuilder();
		for (Field f : fields(c)) {
			Class<?> t = f.getType();
			sb.append(sb.length() > 0 ? ", " : "").append('"').append(f.getName()).append("\" ")
					.append(t == String.class ? "TEXT" : t == double.class || t == float.class ? "REAL" : "INTEGER");
		}
		// Unlike afinal and xUtils, no id primary key is made, so saving one object twice gives
		// two rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + c.getSimpleName() + "\" (" + sb + ")");
		// afinal and xUtils use the full class name, dots as underscores; by simple name,
		// same-named classes of other packages share a table.
		return "\"" + c.getSimpleName() + "\"";
	}

	public void save(Object o) {
		List<Field> fs = fields(o.getClass());
		StringBuilder cols = new StringBuilder(), qs = new StringBuilder();
		Object[] args = new Object[fs.size()];
		try {
			for (int i = 0; i < args.length; i++) {
				cols.append(i > 0 ? ", \"" : "\"").append(fs.get(i).getName()).append('"');
				qs.append(i > 0 ? ", ?" : "?");
				args[i] = fs.get(i).get(o);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.execSQL("INSERT INTO " + table(o.getClass()) + " (" + cols + ") VALUES (" + qs + ")", args);
	}

	// null when the class's table was never made
	public <T> List<T> findAll(Class<T> c) {
		Cursor t = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { c.getSimpleName() });
		boolean exists = t.moveToFirst();
		t.close();
		if (!exists) return null;
		List<T> l = new ArrayList<T>();
		Cursor cu = db.rawQuery("SELECT * FROM " + table(c) + " ORDER BY rowid", null);
		try {
			Constructor<T> k = c.getDeclaredConstructor();
			k.setAccessible(true);
			while (cu.moveToNext()) {
				T o = k.newInstance();
				for (Field f : fields(c)) {
					int i = cu.getColumnIndexOrThrow(f.getName());
					Class<?> ty = f.getType();
					if (cu.isNull(i)) continue;
					if (ty == String.class) f.set(o, cu.getString(i));
					else if (ty == double.class) f.setDouble(o, cu.getDouble(i));
					else if (ty == float.class) f.setFloat(o, cu.getFloat(i));
					else if (ty == long.class) f.setLong(o, cu.getLong(i));
					else if (ty == boolean.class) f.setBoolean(o, cu.getLong(i) != 0);
					else f.setInt(o, cu.getInt(i));
				}
				l.add(o);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cu.close();
		}
		return l;
	}

	public void deleteAll(Class<?> c) {
		db.execSQL("DELETE FROM " + table(c));
	}

	// by the object's "id" field
	public void delete(Object o) {
		try {
			Field f = o.getClass().getDeclaredField("id");
			f.setAccessible(true);
			db.execSQL("DELETE FROM " + table(o.getClass()) + " WHERE \"id\" = ?", new Object[] { f.get(o) });
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
