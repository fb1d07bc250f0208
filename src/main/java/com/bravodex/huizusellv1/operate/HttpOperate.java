/*
 * Turns raw server response text into beans and reacts to interface error codes. getErrorMsg and
 * getKucunBean follow the same path: non-empty text that GJson rejects as JSON shows a Prompt
 * (when a context is given) and yields null; otherwise fastjson parses it, a parse failure or an
 * empty object yields null, and the code and message fields are copied into a new bean.
 * getKucunBean also reads a total count. handleErrorCode, which the deprecated handleHttpErrorCode
 * forwards to, sends the user to LoginUI when the server says login is required. The class holds
 * no state.
 */
package com.bravodex.huizusellv1.operate;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.KucunBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.ui.LoginUI;
import com.tools.app.AbsUI2;
import com.tools.json.GJson;
import com.tools.widget.Prompt;

/**
 * Description:HTTP工具类
 */
public class HttpOperate
{

    /** 日志显示标记  */
    private static final String TAG = HttpOperate.class.getSimpleName();


    /**
     * 判断字符串是否为空
     */
    protected static boolean isEmptyString(String src)
    {
        // Only null and zero-length strings count as empty; a string of spaces does not.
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
     * 注意: 该方法废弃
     */
    @Deprecated
    public static void handleHttpErrorCode(FragmentActivity ui, String errorCode, String errorMessage)
    {
        handleErrorCode(ui, errorCode, errorMessage);
    }


    public static NewsDetailBean getErrorMsg(Context context,String data_In) {

        // The bean is created up front but is only returned once every check below has passed.
        NewsDetailBean errorMsgBean = new NewsDetailBean();

        //服务器返回的不是JSON格式
        if(!isEmptyString(data_In) && !GJson.isJson(data_In))
        {
            if(context != null)
            {
                Prompt prompt = new Prompt(context);
                prompt.setBackgroundResource(R.drawable.tools_prompt);
                prompt.setIcon(R.drawable.tools_prompt_error);
                prompt.setText("服务器返回非标准JSON格式");
                prompt.show();
            }

            // Null tells the caller the response was unusable; the prompt is skipped when no
            // context is given, so the caller gets null silently.
            return null;
        }

        JSONObject jsonObject;

        //解析JSON数据
        try
        {
            // A null or empty data_In skips the format check above and lands here, so either a
            // null result or a thrown exception turns it into a null return.
            jsonObject = JSON.parseObject(data_In);
        }
        catch(Exception e)
        {
            return null;
        }

        //判断JSON是否有内容
        if(jsonObject == null || jsonObject.isEmpty())
        {
            return null;
        }

        // fastjson's getString gives null for a missing key, so an object without code or msg
        // still yields a bean with those fields null.
        errorMsgBean.setCode(jsonObject.getString(NewsDetailBean.CODE));
        errorMsgBean.setMsg(jsonObject.getString(NewsDetailBean.MSG));

        return  errorMsgBean;
    }


    public static KucunBean getKucunBean(Context context,String data_In) {

        // Same validation path as getErrorMsg, so a non-JSON, unparsable or empty response gives
        // null rather than a bean.
        KucunBean errorMsgBean = new KucunBean();

        //服务器返回的不是JSON格式
        if(!isEmptyString(data_In) && !GJson.isJson(data_In))
        {
            if(context != null)
            {
                Prompt prompt = new Prompt(context);
                prompt.setBackgroundResource(R.drawable.tools_prompt);
                prompt.setIcon(R.drawable.tools_prompt_error);
                prompt.setText("服务器返回非标准JSON格式");
                prompt.show();
            }

            return null;
        }

        JSONObject jsonObject;

        //解析JSON数据
        try
        {
            jsonObject = JSON.parseObject(data_In);
        }
        catch(Exception e)
        {
            return null;
        }

        //判断JSON是否有内容
        if(jsonObject == null || jsonObject.isEmpty())
        {
            return null;
        }

        errorMsgBean.setCode(jsonObject.getString(KucunBean.CODE));
        errorMsgBean.setMsg(jsonObject.getString(KucunBean.MSG));
        // Only the parse is inside the try. A missing total is left unset; a non-numeric total
        // throws NumberFormatException out of this method.
        String total = jsonObject.getString(KucunBean.TOTAL);
        if(!isEmptyString(total))
        {
            errorMsgBean.setTotal(Integer.parseInt(total));
        }

        return  errorMsgBean;
    }


    /**
     * 处理接口错误
     */
    public static void handleErrorCode(FragmentActivity ui, String errorCode, String errorMessage)
    {
        // Nothing happens unless the activity, the code and the message are all present.
        if(null != ui)
        {
            if(!isEmptyString(errorCode) && !isEmptyString(errorMessage))
            {
                Context context = ui.getApplicationContext();

                if(null != context)
                {
                    // Both must match: the code "error" in any letter case, and the exact message
                    // "请先登录" (the comparison ignores case, which has no effect on Chinese text).
                    // Any other code or message is ignored.
                    if("error".equalsIgnoreCase(errorCode) && errorMessage.equalsIgnoreCase("请先登录"))
                    {
                        Toast.makeText(context, "Session超时,请先登录.", Toast.LENGTH_SHORT).show();
                        AbsUI2.startClearTaskUI(context, LoginUI.class);
                    }
                }
            }
        }
    }


    public static void handleTimeout(FragmentActivity ui)
    {
        // Unlike handleErrorCode, this does not check ui for null, so a null activity throws here.
        Context context = ui.getApplicationContext();
        handleTimeout(context);
    }


    public static void handleTimeout(Context context)
    {

    }

}
