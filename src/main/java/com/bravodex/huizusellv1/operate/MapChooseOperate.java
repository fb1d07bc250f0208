/*
 * Saves and reads the selected map type as an integer in the SharePresSingle preferences under the
 * key from SharePresSet.keyUseMapType(). Reads fall back to 0 when nothing has been saved.
 */
package com.bravodex.huizusellv1.operate;

import android.util.Log;

import com.bravodex.huizusellv1.ram.SharePresSet;
import com.tools.share.SharePresSingle;

/**
 * Description:选择使用地图的工具类
 */
public class MapChooseOperate
{

    private static final String TAG = MapChooseOperate.class.getSimpleName();


    /** 保存选择的地图类型  */
    public static void setMapChoose(int mapChoose)
    {
        SharePresSingle.getInstance().putInteger(SharePresSet.keyUseMapType(), mapChoose);

        // The log reads the value back from the preferences rather than printing the argument.
        Log.i(TAG, "设置的地图为：" + getMapChoose());
    }

    public static int getMapChoose()
    {
        int currUseMapType = SharePresSingle.getInstance().getInteger(SharePresSet.keyUseMapType(),0);

        Log.i(TAG, "取到的地图为：" + currUseMapType);

        return currUseMapType;
    }
}
