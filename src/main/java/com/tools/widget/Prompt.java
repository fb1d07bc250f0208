/*
 * Custom toast with an icon above a text line on a configurable background. Setters only store
 * values in fields, and show() applies them. Views and the Toast are created on the first show()
 * and reused by later calls on the same instance. The static helpers build a fresh Prompt with
 * default settings for each call, so their toasts cannot be cancelled. showToast instead shows a
 * plain long system toast.
 */
package com.tools.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravodex.huizusellv1.R;
import com.tools.util.Log;

/**
 * 提示封装，比如：成功提示，警告提示，错误提示等；背景、大小可以随意自定于。
 * 
 */
public class Prompt {

    private static final String TAG = Prompt.class.getSimpleName();

    private Context context = null;
    /**
     * One params object is shared by the icon, the text and the container; its gravity is written
     * once, when the TextView is first built.
     */
    private LinearLayout.LayoutParams paramWrap = new LinearLayout.LayoutParams( //
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    private TextView textView = null;
    private ImageView imageView = null;
    private LinearLayout linearShow = null;
    private int imageViewID = 0;
    private Toast toast = null;
    private int gravity = Gravity.CENTER;
    private int backgroundResourceID = R.drawable.tools_prompt;
    private int textSize = 20;
    private int textColor = Color.WHITE;
    private String showText = "";
    /**
     * 0 equals Toast.LENGTH_SHORT.
     */
    private int duration = 0;

    public Prompt(Context context) {
        init(context);
    }

    @Deprecated
    public static Prompt getInstance(Context context) {
        return new Prompt(context);
    }

    private void init(Context context) {
        if (context == null) {
            // The constructor throws on a null context, whereas the static helpers check first
            // through makeDefault.
            throw new NullPointerException("context == null");
        }

        this.context = context;
        defaultSet();
    }

    private static boolean isEmptyString(String src) {
        return (src == null || src.length() <= 0);
    }

    /**
     * Leaves showText empty and selects the success icon, so a bare show() displays only that
     * icon.
     */
    private void defaultSet() {
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.tools_prompt);
        setIcon(R.drawable.tools_prompt_successed);
        setTextSize(20);
        setTextColor(Color.WHITE);
        setDuration(Toast.LENGTH_SHORT);
        setText("");
    }

    public void setBackgroundResource(int resid) {
        this.backgroundResourceID = resid;
    }

    public void setIcon(int resId) {
        this.imageViewID = resId;
    }

    public void setTextSize(int size) {
        this.textSize = size;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setText(String text) {
        this.showText = text;
    }

    /**
     * The resource is resolved immediately through the stored context.
     */
    public void setText(int resId) {
        String text = context.getString(resId);
        setText(text);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void show() {
        Log.d(TAG, "Prompt.show()");

        // The icon is applied as a background, and on every call, so a changed setIcon value shows
        // up on reuse.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(paramWrap);
        }
        imageView.setBackgroundResource(imageViewID);

        if (textView == null) {
            textView = new TextView(context);
            // Gravity reaches the shared params only here, on first creation, so later setGravity
            // calls do not change the layout.
            paramWrap.gravity = gravity;
            textView.setLayoutParams(paramWrap);
        }
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setText(showText);

        if (linearShow == null) {
            linearShow = new LinearLayout(context);
            linearShow.setLayoutParams(paramWrap);
            linearShow.setOrientation(LinearLayout.VERTICAL);
        }
        linearShow.setBackgroundResource(backgroundResourceID);
        // Children are added only once, so repeated shows do not stack duplicate views.
        if (linearShow.getChildCount() <= 0) {
            linearShow.addView(imageView);
            linearShow.addView(textView);
        }

        // The Toast and its gravity are set up once, while duration is reapplied on every show.
        if (toast == null) {
            toast = new Toast(context);
            toast.setGravity(gravity, 0, 0);
            toast.setView(linearShow);
        }
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Same flow as show(), but the icon and text passed here are not stored, so a later show()
     * uses the fields again.
     */
    @Deprecated
    public void show(int imageViewID, String text) {
        Log.d(TAG, "Prompt.show()");

        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(paramWrap);
        }
        imageView.setBackgroundResource(imageViewID);

        if (textView == null) {
            textView = new TextView(context);
            paramWrap.gravity = gravity;
            textView.setLayoutParams(paramWrap);
        }
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setText(text);

        if (linearShow == null) {
            linearShow = new LinearLayout(context);
            linearShow.setLayoutParams(paramWrap);
            linearShow.setOrientation(LinearLayout.VERTICAL);
        }
        linearShow.setBackgroundResource(backgroundResourceID);
        if (linearShow.getChildCount() <= 0) {
            linearShow.addView(imageView);
            linearShow.addView(textView);
        }

        if (toast == null) {
            toast = new Toast(context);
            toast.setGravity(gravity, 0, 0);
            toast.setView(linearShow);
        }
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Changes this instance's icon and text for later show() calls too.
     */
    public void showSuccessful(String text) {
        setIcon(R.drawable.tools_prompt_successed);
        setText(text);
        show();
    }

    public void showWarning(String text) {
        setIcon(R.drawable.tools_prompt_warning);
        setText(text);
        show();
    }

    public void showError(String text) {
        setIcon(R.drawable.tools_prompt_error);
        setText(text);
        show();
    }

    /**
     * Returns null and prints a trace instead of throwing, so the static helpers fail silently on
     * a null context.
     */
    private static Prompt makeDefault(Context context) {
        Prompt msg = null;
        if (context == null) {
            new NullPointerException("context == null").printStackTrace();
        } else {
            msg = new Prompt(context);
        }
        return msg;
    }

    public static void showSuccessful(Context context, String text) {
        Prompt msg = makeDefault(context);
        if (msg != null) {
            msg.showSuccessful(text);
        }
    }

    public static void showSuccessful(Context context, int resId) {
        // getString runs before makeDefault's check, so this overload needs a non-null context.
        showSuccessful(context, context.getString(resId));
    }

    public static void showWarning(Context context, String text) {
        Prompt msg = makeDefault(context);
        if (msg != null) {
            msg.showWarning(text);
        }
    }

    public static void showWarning(Context context, int resId) {
        showWarning(context, context.getString(resId));
    }

    public static void showError(Context context, String text) {
        Prompt msg = makeDefault(context);
        if (msg != null) {
            msg.showError(text);
        }
    }

    public static void showError(Context context, int resId) {
        showError(context, context.getString(resId));
    }

    /**
     * Does nothing before the first show().
     */
    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showToast(Context context, String text) {
        if (context == null) {
            new NullPointerException("context == null").printStackTrace();
        } else if (isEmptyString(text)) {
            new NullPointerException("text == null").printStackTrace();
        } else {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            new NullPointerException("context == null").printStackTrace();
        } else {
            // The resource is resolved only after the context is known to be non-null.
            showToast(context, context.getString(resId));
        }
    }

}
