// Stand-in for xUtils' DbUtils: objects kept in the SQLite database of that name (net.tsz.afinal.db.ObjectDb).
package com.lidroid.xutils;

import android.content.Context;

import java.util.List;

import com.lidroid.xutils.exception.DbException;

import net.tsz.afinal.db.ObjectDb;

public class DbUtils {
	private final ObjectDb db;

	private DbUtils(Context context, String dbName) {
		db = new ObjectDb(context, dbName);
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context, dbName);
	}

	// in insertion order; null for a class never saved here
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		try {
			return db.findAll(entityType);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void save(Object entity) throws DbException {
		try {
			db.save(entity);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	// removes the rows whose "id" equals the object's id field
	public void delete(Object entity) throws DbException {
		try {
			db.delete(entity);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}
}
