/*
 * Builds the app's local database from a fixed list of bean classes. On first creation SQLiteTable
 * turns every class into a table. On any version change, up or down in number, all of those tables
 * are dropped and recreated, so stored history and saved users do not survive an upgrade.
 */
package com.bravodex.huizusellv1.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravodex.huizusellv1.sqlite.bean.CarQueryMsg;
import com.bravodex.huizusellv1.sqlite.bean.KuCunQueryMsg;
import com.bravodex.huizusellv1.sqlite.bean.OrderQueryMsg;
import com.bravodex.huizusellv1.sqlite.bean.QueryMsg;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.tools.sqlite.SQLiteTable;
import com.tools.util.Log;

/**
 * 创建应用的数据表
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String TAG = SQLiteHelper.class.getSimpleName();

	/**
	 * The same array drives both create and drop, so a bean gets a table and is cleared on upgrade
	 * only by being listed here.
	 */
	private static final Class<?>[] tables = { UserMSg.class, CarQueryMsg.class, KuCunQueryMsg.class,
			OrderQueryMsg.class, QueryMsg.class };

	public SQLiteHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		int count = SQLiteTable.create(db, tables);
		Log.d(TAG, "onCreate():" + count);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade():" + oldVersion + "->" + newVersion);
		SQLiteTable.drop(db, tables);
		onCreate(db);
	}
}
