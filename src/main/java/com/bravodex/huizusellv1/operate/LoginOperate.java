/*
 * Keeps the login state in static fields for the life of the process, and reads the current
 * account from the preference stored through SharePOperate. The login flag lives only in memory
 * and is logged at error level on every read and write. setCurrentAccount normalises the given
 * account into a UserMSg.
 */
package com.bravodex.huizusellv1.operate;

import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.tools.util.Log;

/**
 * Description:登录相关类
 */
public class LoginOperate
{

    /** 日志标记 */
    private static final String TAG = LoginOperate.class.getSimpleName();

    /** 是否已经登录 */
    private static boolean isLoginSuccesssed = false;

    public static boolean isVisitorLogin = false;
    public static UserMSg visitorInfo = null;


    /**
     * 判断字符串是否为空
     */
    protected static boolean isEmptyString(String src)
    {
        if(src == null || src.length() <= 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * 是否已经登录
     */
    public static boolean isLoginSuccesssed()
    {
        Log.e(TAG, "isLoginSuccesssed():" + isLoginSuccesssed);

        return isLoginSuccesssed;
    }


    /**
     * 设置登录状态
     */
    public static void setLoginSuccesssed(boolean state)
    {
        Log.e(TAG, "setLoginSuccesssed():" + state);

        isLoginSuccesssed = state;
    }


    /**
     * 获取当前用户登录账号
     */
    public static String getCurrentAccount()
    {
        // SharePOperate.getAccount returns "" when no account has been stored, so the result is
        // never null from that default.
        String account = SharePOperate.getAccount();
        Log.e(TAG, "getCurrentAccount():" + account);

        return account;
    }

    /**
     * 设置当前用户登录账号
     */
    public static void setCurrentAccount(String account)
    {
        Log.e(TAG, "setCurrentAccount():" + account);

        if(!isEmptyString(account))
        {
            // The account is lowercased before it is trimmed. A whitespace-only account passes the
            // empty check and ends up as an empty name.
            String parting = account.toLowerCase();
            Log.e(TAG, "setCurrentLoginAccount():" + parting);

            UserMSg loginAccount = new UserMSg();
            loginAccount.setEmpName(parting.trim());

            Log.e(TAG, "setCurrentAccount()--- end...");
        }
    }

}
