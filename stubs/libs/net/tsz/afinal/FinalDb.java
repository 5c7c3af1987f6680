// Stand-in for afinal's FinalDb: objects kept in the SQLite database of that name (see ObjectDb).
package net.tsz.afinal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.ObjectDb;

public class FinalDb {
	private final ObjectDb db;

	private FinalDb(Context context, String dbName) {
		db = new ObjectDb(context, dbName);
	}

	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context, dbName);
	}

	public void save(Object entity) {
		db.save(entity);
	}

	// in insertion order; empty when none
	public <T> List<T> findAll(Class<T> clazz) {
		List<T> l = db.findAll(clazz);
		return l == null ? new ArrayList<T>() : l;
	}

	public void deleteAll(Class<?> clazz) {
		db.deleteAll(clazz);
	}
}
