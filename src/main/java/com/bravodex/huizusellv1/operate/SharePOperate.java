/*
 * Provides typed get and put pairs over the SharePresSingle preferences, each pair bound to one
 * key method of SharePresSet. All state lives in those preferences, so values survive process
 * restarts. The getters supply fixed defaults when a key was never written: "" for strings, false
 * for booleans, 0 for the token time and the notify id, and -1 for the load position.
 */
package com.bravodex.huizusellv1.operate;

import com.bravodex.huizusellv1.ram.SharePresSet;
import com.tools.share.SharePresSingle;

/**
 * Description:操作SharedPreferences的类
 */
public class SharePOperate
{
    /** 获取图片显示设置 */
    public static String getPhotoShowString()
    {
        // The "" default means a caller cannot tell a missing value from one stored as an empty
        // string.
        return SharePresSingle.getInstance().getString(SharePresSet.KeyPhotoShow(), "");
    }

    public static void putPhotoShowString(String flag)
    {
        SharePresSingle.getInstance().putString(SharePresSet.KeyPhotoShow(), flag);
    }

    /** 获取Token */
    public static String getTokeString()
    {
        // The token and its time are kept under separate keys and written by separate calls, so a
        // caller that updates one must update the other itself.
        return SharePresSingle.getInstance().getString(SharePresSet.KeyToken(), "");
    }

    public static void putTokeString(String token)
    {
        SharePresSingle.getInstance().putString(SharePresSet.KeyToken(), token);
    }

    public static long getTokeTime()
    {
        // 0 when no time has been stored; the unit is whatever the caller passed to putTokeTime.
        return SharePresSingle.getInstance().getLong(SharePresSet.KeyTokenTime(), 0L);
    }

    public static void putTokeTime(long currentTime)
    {
        SharePresSingle.getInstance().putLong(SharePresSet.KeyTokenTime(), currentTime);
    }


    public static boolean isVisitorLogin()
    {
        // A persisted flag that is separate from the in-memory LoginOperate.isVisitorLogin field.
        return SharePresSingle.getInstance().getBoolean(SharePresSet.KeyVisitorLogin(), false);
    }

    public static void setIsVisitorLogin(boolean bl)
    {
        SharePresSingle.getInstance().putBoolean(SharePresSet.KeyVisitorLogin(), bl);
    }

    /** 获取登录帐号 */
    public static String getAccount()
    {
        // LoginOperate.getCurrentAccount reads the account through this method.
        return SharePresSingle.getInstance().getString(SharePresSet.KeyAccount(), "");
    }

    public static void setAccount(String phone)
    {
        // The value is stored under the account key whatever it holds; the parameter name says
        // phone, but it is the same account string.
        SharePresSingle.getInstance().putString(SharePresSet.KeyAccount(), phone);
    }

    /** 获取查询内容 */
    public static String getQueryString()
    {
        return SharePresSingle.getInstance().getString(SharePresSet.KeyQueryString(), "");
    }

    public static void setQueryString(String query)
    {
        SharePresSingle.getInstance().putString(SharePresSet.KeyQueryString(), query);
    }

    /** 获取上次列表的查询的开始时间  */
    public static String getQueryTimeStart()
    {
        // Start and end times are stored as plain strings, with no format enforced here.
        return SharePresSingle.getInstance().getString(SharePresSet.KeyQueryTimeStart(), "");
    }



    public static void setQueryTimeStart(String start)
    {
        SharePresSingle.getInstance().putString(SharePresSet.KeyQueryTimeStart(), start);
    }



    /** 获取上次列表的查询的结束时间  */
    public static String getQueryTimeEnd()
    {
        return SharePresSingle.getInstance().getString(SharePresSet.KeyQueryTimeEnd(), "");
    }

    public static void setQueryTimeEnd(String  end)
    {
        SharePresSingle.getInstance().putString(SharePresSet.KeyQueryTimeEnd(), end);
    }


    /** 获取通知id*/
    public static int getNotifyId()
    {
        // Defaults to 0 when no id has been stored.
        return SharePresSingle.getInstance().getInteger(SharePresSet.KeyID(), 0);
    }

    public static void setNOtifyId(int id)
    {
        SharePresSingle.getInstance().putInteger(SharePresSet.KeyID(), id);
    }

    /** 获取图片的位置*/
    public static int getloadPosition()
    {
        // The -1 default lets a caller tell "no position stored" apart from a stored position 0.
        return SharePresSingle.getInstance().getInteger(SharePresSet.KeyPosition(), -1);
    }

    public static void setloadPosition(int position)
    {
        SharePresSingle.getInstance().putInteger(SharePresSet.KeyPosition(), position);
    }


    /** 获取图片的路径*/
    public static String getPicAdreess()
    {
        return SharePresSingle.getInstance().getString(SharePresSet.KeyPicPath(), "");
    }

    public static void setPicAdreess(String picPath)
    {
        SharePresSingle.getInstance().putString(SharePresSet.KeyPicPath(), picPath);
    }

    /**  获取是否检查到新版本   */
    public static boolean isNewVersion()
    {
        return SharePresSingle.getInstance().getBoolean(SharePresSet.KeyVersion(), false);
    }

    public static void setIsNewVersion(boolean bl)
    {
        SharePresSingle.getInstance().putBoolean(SharePresSet.KeyVersion(), bl);
    }




    /**  用来区分是否相同查询方式的页面切换，相同则列表无需刷新   */
    public static boolean isAllChange()
    {
        return SharePresSingle.getInstance().getBoolean(SharePresSet.KeyChange(), false);
    }

    public static void setIsAllChange(boolean bl)
    {
        SharePresSingle.getInstance().putBoolean(SharePresSet.KeyChange(), bl);
    }

    /**  调度     */
    public static boolean isCarDispathChange()
    {
        // The dispatch, take-car, return-car and inspection flags each have their own key and all
        // default to false.
        return SharePresSingle.getInstance().getBoolean(SharePresSet.KeyCarDispth(), false);
    }

    public static void setIsCarDispathChange(boolean bl)
    {
        SharePresSingle.getInstance().putBoolean(SharePresSet.KeyCarDispth(), bl);
    }

    /**  取车     */
    public static boolean isTakeCarChange()
    {
        return SharePresSingle.getInstance().getBoolean(SharePresSet.KeyCarTake(), false);
    }

    public static void setIsTakeCarChange(boolean bl)
    {
        SharePresSingle.getInstance().putBoolean(SharePresSet.KeyCarTake(), bl);
    }

    /**  还车     */
    public static boolean isBackCarChange()
    {
        return SharePresSingle.getInstance().getBoolean(SharePresSet.KeybackCar(), false);
    }

    public static void setIsBackCarChange(boolean bl)
    {
        SharePresSingle.getInstance().putBoolean(SharePresSet.KeybackCar(), bl);
    }

    /**  验车     */
    public static boolean isAccCarChange()
    {
        return SharePresSingle.getInstance().getBoolean(SharePresSet.KeyAccCar(), false);
    }

    public static void setIsAccCarChange(boolean bl)
    {
        SharePresSingle.getInstance().putBoolean(SharePresSet.KeyAccCar(), bl);
    }

    /**  页面是否已经从数据库中载入相关数据     */
    public static boolean isLoadFinish()
    {
        // Both load-finished flags persist across restarts until they are reset with false.
        return SharePresSingle.getInstance().getBoolean(SharePresSet.KeyLoadFinish(), false);
    }

    public static void setIsLoadFinish(boolean bl)
    {
        SharePresSingle.getInstance().putBoolean(SharePresSet.KeyLoadFinish(), bl);
    }

    /**  地图页面是否已经从数据库中载入相关数据     */
    public static boolean isMapLoadFinish()
    {
        return SharePresSingle.getInstance().getBoolean(SharePresSet.KeyMapLoadFinish(), false);
    }

    public static void setIsMapLoadFinish(boolean bl)
    {
        SharePresSingle.getInstance().putBoolean(SharePresSet.KeyMapLoadFinish(), bl);
    }

}
