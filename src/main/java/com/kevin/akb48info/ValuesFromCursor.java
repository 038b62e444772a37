/*
 * Static helpers that read one column of a cursor's current row by column name, resolving the
 * index with getColumnIndex on every call so callers need not track column positions.
 */
package com.kevin.akb48info;

import android.database.Cursor;

public class ValuesFromCursor {
	public static String getString(Cursor c, String col) {
		return c.getString(c.getColumnIndex(col));
	}

	public static int getInt(Cursor c, String col) {
		return c.getInt(c.getColumnIndex(col));
	}

	public static float getFloat(Cursor c, String col) {
		return c.getFloat(c.getColumnIndex(col));
	}

	public static byte[] getBlob(Cursor c, String col) {
		return c.getBlob(c.getColumnIndex(col));
	}

	public static double getDouble(Cursor c, String col) {
		return c.getDouble(c.getColumnIndex(col));
	}

	public static long getLong(Cursor c, String col) {
		return c.getLong(c.getColumnIndex(col));
	}
}
