/*
 * Provides one process-wide option-list popup built on PopupWindowExt, with all state held in
 * static fields. init must run first: it records the context, drops the cached window and view
 * when the context changes, sets the width to half the screen width and copies the option names.
 * getInstance inflates the layout and creates the window lazily, then on every call binds a fresh
 * adapter over the current names and a click listener. A click forwards to the registered
 * EventListener and then dismisses the window.
 */
package com.bravodex.huizusellv1.operate;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravodex.huizusellv1.R;
import com.tools.widget.PopupWindowExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Description:选项列表弹窗
 */
public class PopupSingle
{
    public static final String TAG = PopupSingle.class.getSimpleName();

    /**
     * Null until the first getInstance after init, and reset to null whenever init receives a
     * different context.
     */
    private static PopupWindowExt instance = null;
    /** 触摸事件监听者  */
    private static EventListener onEventListener = null;

    private static List<Map<String, Object>> popupList;
    private static List<String> popup_name_list;
    private static List<ImageView> popup_img_list;

    private static Map<String, Object> popupMap;
    /**
     * The default of 240 is overwritten by every init call before the window can be created.
     */
    private static int popupWidth = 240;
    private static int popupHeight;
    private static Context context;
    /**
     * Public, but reset together with instance, so the popup's view should be read only after
     * getInstance.
     */
    public static View popupView;


    /**
     * 设置PopupWindow里的选项框，关联事件
     */
    public static void setOnEventListener(EventListener listener)
    {
        onEventListener = listener;
    }


    /**
     * 需要先调用init方法
     */
    public static synchronized void init(Context context_In,
                                         int useScreenHeight, int useScreenWidth,
                                         String[] popup_name_In)
    {
        // Compares by reference; the cached view was inflated from the old context, so a new
        // context forces both the view and the window to be rebuilt.
        if(context != context_In)
        {
            instance = null;
            popupView = null;
        }
        context = context_In;

        // context_In must be a FragmentActivity, or the cast throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((FragmentActivity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Half the display width in pixels; for example, a 1080-pixel-wide display gives a
        // 540-pixel popup.
        popupWidth =  dm .widthPixels / 2;

        // A new list on each init, so names from an earlier call never remain; a null or empty
        // array leaves the popup with no items.
        popup_name_list = new ArrayList<String>();
        if(popup_name_In == null || popup_name_In.length == 0)
        {

        }
        else
        {
            popup_name_list.addAll(Arrays.asList(popup_name_In));
        }
    }



    /**
     * 需要首先调用init方法，后才能调用该方法　
     */
    public static synchronized PopupWindowExt getInstance()
    {
        // 获取自定义布局文件ui_popupwindow_platenum.xml的视图
       if(instance == null)
       {
           // Inflated once per context given to init. Later calls reuse this view and window, so a
           // width from a later init with the same context does not apply.
           popupView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.ui_popupwindow_platenum, null);
            popupView.setBackgroundResource(R.drawable.popup_bg);
           // 创建PopupWindow实例
            instance = new PopupWindowExt(popupView, popupWidth, -2);
        }

        // Runs on every call, not only on creation, so the list shows the names from the latest
        // init.
        initPopupWindow(context);

        return instance;
    }


    /**
     * 初始化选项弹窗
     */
    private static void initPopupWindow(Context context)
    {
        ListView listView = (ListView)popupView.findViewById(R.id.listViewFilterPlateNumber);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                                                R.layout.ui_popup_item,
                                                                R.id.popup_name,
                                                                popup_name_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                if(null != onEventListener)
                {
                    // Called before the window is dismissed; arg2 is the clicked position in
                    // popup_name_list.
                    onEventListener.onItemEvent(arg0, arg1, arg2, arg3);
                }

                //点击完成后，关闭窗口
                if(PopupSingle.instance != null && instance.isShowing())
                {
                    // Dismisses only if the window is showing, so a click arriving after the
                    // window has closed does nothing more.
                    instance.dismiss();
                }
            }
        });
    }


    public interface EventListener
    {
        /** 当选项弹窗被点击时的回调  */
        public void onItemEvent(AdapterView<?> arg0, View arg1, int arg2, long arg3);
    }
}
