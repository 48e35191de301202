// Stand-in for the in-house framework's (com.asiainfo.ech.base) database error, written from the app's calls.
package com.asiainfo.ech.base.db.exception;

public class DbException extends Exception {

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
