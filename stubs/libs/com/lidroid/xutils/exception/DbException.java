// Stand-in for xUtils' DbException: what the DbUtils stand-in throws when SQLite fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
