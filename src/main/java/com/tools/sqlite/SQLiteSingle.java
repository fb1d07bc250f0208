package com.tools.sqlite;

/**
 * 数据库单例
 */
public class SQLiteSingle extends SQLiteManager {
	private static SQLiteSingle instance = null;

	private SQLiteSingle() {
		super();
	}

	public static synchronized SQLiteSingle getInstance() {
		if (instance == null) {
			instance = new SQLiteSingle();
		}
		return instance;
	}
}
