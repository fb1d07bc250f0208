/*
 * Reads and writes the stored user account rows in the local SQLite table for UserMSg through the
 * shared SQLiteSingle instance. Lookups build a where clause on EmpName with single quotes
 * doubled, take the first matching row and return null when none match. Each setter checks first
 * whether a matching row exists, then either inserts or updates. The current-user helpers pass
 * LoginOperate.getCurrentAccount into the account lookups.
 */
package com.bravodex.huizusellv1.operate;

import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.tools.sqlite.SQLiteSingle;
import com.tools.sqlite.SQLiteTable;
import com.tools.util.Log;

import java.util.List;

/**
 * 用户信息
 *
 */
public class UserOperate {
    private static final String TAG = UserOperate.class.getSimpleName();

    protected static boolean isEmptyString(String src) {
        // Null and "" both count as empty; a string of spaces does not.
        return src == null || src.length() <= 0;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String src) {
        // Doubling each quote keeps the value inside the '%s' literal: a'b becomes a''b. Null
        // passes through as null.
        return src == null ? null : src.replace("'", "''");
    }

    /**
     * 获取帐号信息
     *
     * @return
     */
    public static UserMSg get() {
        List<UserMSg> list = SQLiteSingle.getInstance().query(
                UserMSg.class, 1);
        // A null list and an empty list both give null, so callers must check before use.
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }

    /**
     * 设置帐号信息
     *
     * @param userInfo
     */
    public static void set(UserMSg userInfo, String... columnForceUpdate) {
        if (userInfo != null) {
            // The choice depends on the whole table, not on this row: any existing row means an
            // update with a null where argument.
            final boolean isEmpty = SQLiteSingle.getInstance().isEmptyTable(UserMSg.class);
            if (isEmpty) {
                Log.e(TAG, "setUserInfo 无数据，则插入insert...");
                SQLiteSingle.getInstance().insert(userInfo);
            } else {
                Log.e(TAG, "setUserInfo 已有数据时，则更新update...");
                SQLiteSingle.getInstance().update(userInfo, null, columnForceUpdate);
            }
        }
    }

    /**
     * 获取帐号信息
     *
     * @param account
     */
    public static UserMSg get(String account) {
        // If account is null, escapeSql returns null and String.format writes the text null, so
        // the query compares EmpName with 'null'.
        final String sql = String.format(
                "select * from %s where EmpName = '%s';",
                SQLiteTable.getTableName(UserMSg.class),
                escapeSql(account));

        List<UserMSg> list = SQLiteSingle.getInstance().query(
                UserMSg.class, sql);
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }

    /**
     * 设置帐号信息
     *
     * @param userInfo
     */
    public static void set(final String account, UserMSg userInfo, String... columnForceUpdate) {
        if (userInfo != null) {
            // This overwrites the caller's EmpName, so the object passed in is changed and the
            // saved row always carries this account.
            userInfo.setEmpName(account);
            final String sql = String.format("EmpName = '%s'", escapeSql(account));

            // The same where text drives both the existence check and the update, so both use this
            // exact EmpName.
            final boolean isEmpty = SQLiteSingle.getInstance().isEmpty(UserMSg.class, sql);
            if (isEmpty) {
                Log.e(TAG, "setUserInfo 无数据，则插入insert...");
                SQLiteSingle.getInstance().insert(userInfo);
            } else {
                Log.e(TAG, "setUserInfo 已有数据时，则更新update...");
                SQLiteSingle.getInstance().update(userInfo, sql, columnForceUpdate);
            }
        }
    }

    /**
     * 获取【已登录】帐号信息
     *
     * @return
     */
    public static UserMSg getCurrentUserInfo() {
        final String userId = LoginOperate.getCurrentAccount();
        return get(userId);
    }

    /**
     * 获取帐号自动登录标志
     *
     * @param account
     * @return
     */
    public static boolean isAutoLogin(String account) {
        UserMSg userInfo = get(account);
        // An account with no row reads as false.
        return userInfo != null ? userInfo.isAutoLogin() : false;
    }

    /**
     * 获取【已登录】帐号自动登录标志
     *
     * @return
     */
    public static boolean isCurrentAutoLogin() {
        return isAutoLogin(LoginOperate.getCurrentAccount());
    }

    /**
     * 判断帐号是否存在
     *
     * @param account
     */
    public static boolean isAccountExists(String account) {
        if (isEmptyString(account)) {
            return false;
        }

        // Both sides are lowercased, so "Ab" and "aB" match the same row.
        account = account.toLowerCase();
        final String equalWhere = String.format("lower(EmpName) = '%s'", escapeSql(account));
        final boolean isEmpty = SQLiteSingle.getInstance().isEmpty(UserMSg.class, equalWhere);
        if (isEmpty) {
            return false;
        }

        return true;
    }

}
