/*
 * Name and schema version (1) of the local SQLite database file.
 */
package com.bravodex.huizusellv1.ram;

public class SQLiteRam {

	private static final String name = "databases.db";

	private static final int version = 1;

	public static String getName() {
		return name;
	}

	public static int getVersion() {
		return version;
	}
}
