package com.tools.sqlite;

import android.content.Context;

/**
 * 数据库信息
 */
public class SQLiteInfo {
	private Context context = null;
	private String dbName = null;
	private int version = 1;
	private boolean selfDB = true;

	public SQLiteInfo(Context context, String dbName, int version) {
		this.context = context;
		this.dbName = dbName;
		this.version = version;
	}

	public String getDBName() {
		return dbName;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * true: 用SQLiteOpenHelper打开应用自己的数据库
	 */
	public boolean isSelfDB() {
		return selfDB;
	}

	/**
	 * 数据库文件路径
	 */
	public String getDBFile() {
		return context.getDatabasePath(dbName).getPath();
	}
}
