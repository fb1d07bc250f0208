/*
 * Runs the car pick-up inspection screen for one sales order: it shows the order's car and booked
 * pick-up time, collects the actual pick-up time, mileage, fuel level, inspector, inspection time,
 * carried items and damaged parts with photos, and posts them as one JSON request. Choice screens
 * report back through onActivityResult, which fills listGoods, man and ss_datas and builds one
 * CustomShowView per damaged part in validate_container. Pressing submit runs checkData, then
 * bindData to turn those views into listHarm, then uploadData, whose task calls upload off the
 * main thread and handleData with the reply. listHarm is rebuilt on each submit and emptied after
 * every attempt, so entries never carry over. Photos are downscaled and JPEG-recompressed before
 * they are shown.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.AppHarmPartEntity;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.CompanyManBean;
import com.bravodex.huizusellv1.http.bean.OrderReturnBean;
import com.bravodex.huizusellv1.http.bean.Register2Bean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.http.bean.ValidateParamsBean;
import com.bravodex.huizusellv1.http.bean.XRReturnBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.bravodex.huizusellv1.utill.PictureUtil;
import com.bravodex.huizusellv1.wheel.AbAppUtil;
import com.bravodex.huizusellv1.wheel.AbDialogUtil;
import com.bravodex.huizusellv1.wheel.AbWheelAdapter;
import com.bravodex.huizusellv1.wheel.AbWheelUtil;
import com.bravodex.huizusellv1.wheel.AbWheelView;
import com.bravodex.huizusellv1.widget.CustomShowView;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售：取车验车
 */
public class TakeValidateCarUI extends AbsUI2 {
    public static final String TAG = TakeValidateCarUI.class.getSimpleName();
    /**
     * Request codes for the chooser screens; onActivityResult routes each returned result by these
     * values.
     */
    public static final int XN_REQUESTCODE = 11;
    public static final int SS_REQUESTCODE = 12;
    public static final int VALIDATE_MAN = 13;
    /**
     * Path of the last camera photo, read from SharePOperate in cameraCamera.
     */
    private String PhotoPath;
    protected TitleBar titleBar;
    TextView validate_car;
    TextView validate_take_time;
    TextView validate_sj_take_car;
    EditText validate_gl;
    TextView validate_yl;
    TextView validate_car_man;
    TextView validate_car_result;
    TextView validate_car_xr;
    TextView validate_car_choose;
    TextView validate_car_ss;
    LinearLayout validate_ss_choose;
    ImageView validate_xr_add;
    ImageView validate_ss_add;
    LinearLayout validate_container;
    UserMSg user;
    protected GetTokenTask tokenTask;
    /**
     * Item ids from the carried-items chooser, parsed with Integer.valueOf and rebuilt whenever a
     * new non-empty selection arrives.
     */
    List<Integer> listGoods;
    /**
     * Damage entries built by bindData at submit time and cleared after each failed check, HTTP
     * failure or reply, so it only holds the current attempt's data.
     */
    List<AppHarmPartEntity> listHarm;
    List<Bitmap> bitMaps;
    LayoutInflater mInflater;
    DisplayMetrics displayMetrics;
    public static final int MSG_1 = 1;
    public static final int MSG_2 = 2;
    public static final int MSG_3 = 3;
    /**
     * The same 320 by 480 box that getimage and comp hard-code as their downscale limits.
     */
    public static final int WITCH = 320;

    public static final int HEIGHT = 480;
    private View wheelTakeTimeView = null;
    private View wheelGasView = null;
    private View wheelValidateView = null;
    /**
     * Order read from the launching intent in initMember; its id and vehicle id go into the
     * submitted bean.
     */
    OrderReturnBean order;
    ArrayList<XRReturnBean> ss_datas;
    ArrayList<XRReturnBean> xr_datas;
    /**
     * Inspector returned by ValidateManUI; its item value becomes the check-car user and its text
     * is shown on screen.
     */
    CompanyManBean man;
    ValidateParamsBean validatebean;
    InputMethodManager manager;
    /**
     * Flags set by bindData when a damage view lacks a type or a position; the submit handler
     * resets both to false before each attempt.
     */
    boolean typeIsNull = false;
    boolean dirctonIsNull = false;
    /**
     * Fuel levels in the order the wheel shows them; gusValue submits a level's 1-based position
     * in this array, so reordering it changes the values sent.
     */
    String[] gasStrings = {"满油", "少于1/8", "1/8到2/8之间", "2/8到3/8之间",
            "3/8到4/8之间", "4/8到5/8之间", "5/8到6/8之间", "6/8到7/8之间",
            "7/8到8/8之间"};


    @Override
    protected void onCreate(Bundle arg0) {
        // The layout is set before super.onCreate so the views exist before the base class's
        // creation steps run.
        setContentView(R.layout.takecar_ui_layout);
        super.onCreate(arg0);
    }

    @Override
    protected void initControl() {
        titleBar = new TitleBar();
        user = UserOperate.getCurrentUserInfo();
        listGoods = new ArrayList<Integer>();
        listHarm = new ArrayList<AppHarmPartEntity>();
        bitMaps = new ArrayList<Bitmap>();
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        displayMetrics = AbAppUtil.getDisplayMetrics(context);
        mInflater = LayoutInflater.from(this);

        validate_car = (TextView) findViewById(R.id.validate_car);
        validate_take_time = (TextView) findViewById(R.id.validate_take_time);
        validate_sj_take_car = (TextView) findViewById(R.id.validate_sj_take_car);
        validate_gl = (EditText) findViewById(R.id.validate_gl);
        validate_yl = (TextView) findViewById(R.id.validate_yl);
        validate_car_man = (TextView) findViewById(R.id.validate_car_man);
        validate_car_result = (TextView) findViewById(R.id.validate_car_result);
        validate_car_xr = (TextView) findViewById(R.id.validate_car_xr);
        validate_car_choose = (TextView) findViewById(R.id.validate_car_choose);
        validate_car_ss = (TextView) findViewById(R.id.validate_car_ss);
        validate_ss_choose = (LinearLayout) findViewById(R.id.validate_ss_choose);
        validate_xr_add = (ImageView) findViewById(R.id.validate_xr_add);
        validate_ss_add = (ImageView) findViewById(R.id.validate_ss_add);
        validate_container = (LinearLayout) findViewById(R.id.validate_container);
        // The two time pickers use separate inflations of the same layout, so each has its own
        // wheels and buttons and writes to its own text view.
        wheelTakeTimeView = mInflater.inflate(R.layout.choose_three, null);
        wheelGasView = mInflater.inflate(R.layout.choose_one, null);
        wheelValidateView = mInflater.inflate(R.layout.choose_three, null);
    }

    @Override
    protected void initControlEvent() {
        // Touching the mileage field closes any open picker sheet; returning false leaves the
        // touch unconsumed so the EditText still gets focus and typing.
        validate_gl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AbDialogUtil.removeDialog(TakeValidateCarUI.this);
                return false;
            }
        });
        validate_sj_take_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before the bottom sheet opens, and only when a
                // focused view with a window token exists.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                AbDialogUtil.showFragment(wheelTakeTimeView);
            }
        });
        validate_yl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }// Show the bottom dialog
                AbDialogUtil.showFragment(wheelGasView);
            }
        });
        validate_car_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                AbDialogUtil.showFragment(wheelValidateView);
            }
        });
        // Each chooser is started for a result and any open picker sheet is closed first-hand; the
        // pick comes back through onActivityResult under the matching request code.
        validate_car_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TakeValidateCarUI.this, ValidateManUI.class);
                startActivityForResult(intent, VALIDATE_MAN);
                AbDialogUtil.removeDialog(TakeValidateCarUI.this);
            }
        });
        // The text link and the add icon open the same chooser; after a first pick the text is
        // hidden and the icon shown, so the icon is the way to pick again.
        validate_car_xr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TakeValidateCarUI.this, ChooseCarXRUI.class);
                startActivityForResult(intent, XN_REQUESTCODE);
                AbDialogUtil.removeDialog(TakeValidateCarUI.this);
            }
        });
        validate_xr_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TakeValidateCarUI.this, ChooseCarXRUI.class);
                startActivityForResult(intent, XN_REQUESTCODE);
                AbDialogUtil.removeDialog(TakeValidateCarUI.this);
            }
        });
        validate_car_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TakeValidateCarUI.this, ChooseCarSSUI.class);
                startActivityForResult(intent, SS_REQUESTCODE);
                AbDialogUtil.removeDialog(TakeValidateCarUI.this);
            }
        });
        validate_ss_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TakeValidateCarUI.this, ChooseCarSSUI.class);
                startActivityForResult(intent, SS_REQUESTCODE);
                AbDialogUtil.removeDialog(TakeValidateCarUI.this);
            }
        });
    }

    @Override
    protected void initMember() {
        Log.i(TAG, "initMember()");
        // The title bar fragment is attached here; its title, buttons and click handlers are set
        // up later in onAttachedToWindow.
        super.addFgm(R.id.titleBar, titleBar);
        super.setSlideFinishEnabled(false);
        Intent intent = getIntent();
        if (intent != null) {
            // A string extra under this class's TAG selects which key the order is stored under:
            // OrderQueryUI.TAG if present, otherwise TakeValidateCarFgm.TAG.
            if (intent.getStringExtra(TAG) != null) {
                order = intent.getParcelableExtra(OrderQueryUI.TAG);
            } else {
                order = intent.getParcelableExtra(TakeValidateCarFgm.TAG);
            }
            validate_car.setText(order.getVehicleTypeName() + "/" + order.getCarNumber());
            // The booked pick-up date is parsed as yyyy-MM-dd HH:mm and reformatted by
            // toDatetimeString2 for display.
            validate_take_time.setText(DatetimeUtil.toDatetimeString2(DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", order.getTakeCarDate())));
        }
        // 时间选择器
        initWheelTime(wheelTakeTimeView, validate_sj_take_car);
        // The actual pick-up picker writes into validate_sj_take_car, the fuel wheel into
        // validate_yl, and the inspection picker into validate_car_result.
        initWheelData1(wheelGasView);
        initWheelTime(wheelValidateView, validate_car_result);

    }

    /**
     * Builds the request bean from the order, the current user, the chosen inspector and the
     * on-screen values; the times get ":00" added because the pickers show minutes only, e.g.
     * 2024-05-01 10:30 becomes 2024-05-01 10:30:00. listGoods and listHarm are passed by
     * reference, so bindData must have filled listHarm before this runs.
     */
    private ValidateParamsBean initValidateBean() {
        validatebean = new ValidateParamsBean();
        validatebean.setCompanyId(user.getCompanyID());
        validatebean.setSLOrderId(order.getId());
        validatebean.setDAVehicleId(order.getDAVehicleId());
        validatebean.setValidateType(1);
        validatebean.setKilometres(validate_gl.getText().toString().trim());
        validatebean.setCheckCarUser(man.getItemValue());
        validatebean.setCheckCarTime(validate_car_result.getText().toString().trim() + ":00");
        validatebean.setRealCarDate(validate_sj_take_car.getText().toString().trim() + ":00");
        validatebean.setCreateUser(user.getUserID());
        validatebean.setNeedlePositiion(gusValue());
        validatebean.setListGoods(listGoods);
        validatebean.setListHarm(listHarm);
        return validatebean;
    }

    /**
     * Pairs the i-th damage view with ss_datas[i]; this holds because onActivityResult adds one
     * view per ss_datas entry in the same order. Entries are appended to listHarm, so a second
     * call without clearing would add them twice.
     */
    private void bindData() {
        for (int i = 0; i < validate_container.getChildCount(); i++) {
            CustomShowView itemLayout = (CustomShowView) validate_container.getChildAt(i);
            AppHarmPartEntity entity = new AppHarmPartEntity();
            entity.setHarmPart(ss_datas.get(i).getItemText());
            entity.setHarmPosition(ss_datas.get(i).getItemValue());
            entity.setHarmDirection(itemLayout.numberPositions());
            entity.setImagesList(itemLayout.getImage());
            // A view with no positions picked sets dirctonIsNull and a view with no type sets
            // typeIsNull; the entry is still added, and the submit handler clears listHarm if
            // either flag is set.
            if (ss_datas != null && ss_datas.size() > 0) {
                if (itemLayout.numberPositions().size() <= 0) {
                    dirctonIsNull = true;
                }
            }
            if (itemLayout.typeISNull()) {
                typeIsNull = true;
            }
            listHarm.add(entity);
        }
    }

    /**
     * @Title: gusValue
     * @Description: 油量选项的序号（从1开始），未匹配时返回-1
     */
    private int gusValue() {
        // Maps the shown fuel text back to its 1-based position: 满油 gives 1, 1/8到2/8之间 gives 3,
        // and text matching no entry, such as an empty field, gives -1.
        String gasString = validate_yl.getText().toString().trim();
        int gasIndex = -1;
        for (int index = 0; index < gasStrings.length; index++) {
            if (gasString.equals(gasStrings[index])) {
                gasIndex = index + 1;
                return gasIndex;
            }
        }
        return gasIndex;
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is routed by request code, and super.onActivityResult is called afterwards
        // for all of them, including those handled here.
        switch (requestCode) {
            // The returned Uri is queried, and the DATA column of the first row is read as the image
            // file path. The cursor is closed only after the image has been decoded and shown.
            case 65281:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    String imageFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    Bitmap bitmap = getimage(imageFilePath);
                    showImgs(bitmap);
                    cursor.close();
                }
                break;
            // For this code the photo is not read from the returned intent; cameraCamera loads it
            // from the path kept in SharePOperate.
            case 65282:
                if (resultCode == RESULT_OK) {
                    cameraCamera(data);
                }
                break;
            case XN_REQUESTCODE:
                // A non-empty pick replaces the previous items: listGoods is cleared and refilled,
                // and the names are joined with two spaces each; an empty or missing list leaves
                // the old selection untouched.
                if (resultCode == RESULT_OK && data != null) {
                    xr_datas = data.getParcelableArrayListExtra(ChooseCarXRUI.TAG);
                    if (xr_datas != null && xr_datas.size() > 0) {
                        listGoods.clear();
                        validate_car_xr.setVisibility(View.GONE);
                        validate_car_choose.setVisibility(View.VISIBLE);
                        validate_xr_add.setVisibility(View.VISIBLE);
                        String text = "";
                        for (int i = 0; i < xr_datas.size(); i++) {
                            text += xr_datas.get(i).getItemText() + "  ";
                            // Item values must be numeric strings; Integer.valueOf throws
                            // NumberFormatException otherwise.
                            listGoods.add(Integer.valueOf(xr_datas.get(i).getItemValue()));
                        }
                        validate_car_choose.setText(text);
                    }
                }
                break;
            case VALIDATE_MAN:
                if (resultCode == RESULT_OK && data != null) {
                    // The returned inspector replaces any earlier one, and its text fills the
                    // field checkData tests for emptiness.
                    man = data.getParcelableExtra(ValidateManUI.TAG);
                    validate_car_man.setText(man.getItemText());
                }
                break;
            case SS_REQUESTCODE:
                if (resultCode == RESULT_OK && data != null) {
                    ss_datas = data.getParcelableArrayListExtra(ChooseCarSSUI.TAG);
                    if (ss_datas != null && ss_datas.size() > 0) {
                        // A new damaged-part selection discards all damage views, with any photos
                        // they held, and rebuilds one label and one CustomShowView per part in the
                        // order received.
                        listHarm.clear();
                        validate_container.removeAllViews();
                        validate_ss_choose.removeAllViews();
                        validate_car_ss.setVisibility(View.GONE);
                        validate_ss_choose.setVisibility(View.VISIBLE);
                        validate_ss_add.setVisibility(View.VISIBLE);
                        for (int i = 0; i < ss_datas.size(); i++) {
                            TextView text = new TextView(ui);
                            text.setText(ss_datas.get(i).getItemText());
                            text.setTextColor(Color.parseColor("#FF8808"));
                            text.setTextSize(14);
                            text.setPadding(15, 0, 0, 0);
                            validate_ss_choose.addView(text);
                            // The view is tagged with the part's text through setType, which
                            // showImgs later matches against to decide where a photo goes.
                            CustomShowView itemLayout = new CustomShowView(ui);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            itemLayout.setLayoutParams(params);
                            itemLayout.setType(ss_datas.get(i).getItemText());
                            validate_container.addView(itemLayout);
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @Title: cameraCamera
     * @Description: 拍照后显示图片
     */
    private void cameraCamera(Intent data) {
        // The camera path is registered with the gallery, then decoded at reduced size and handed
        // to showImgs like a gallery pick.
        PhotoPath = SharePOperate.getPicAdreess();
        PictureUtil.galleryAddPic(this, PhotoPath);
        Bitmap bitmap = getimage(PhotoPath);
        showImgs(bitmap);
    }

    /**
     * Makes a JPEG at quality 100, drops to quality 50 if it is over 50 KB, reads the bounds of
     * those bytes, decodes them again with the same sample size rule as getimage, and finishes
     * with compressImage.
     */
    private Bitmap comp(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer KB division: 51,199 bytes gives 49 and keeps quality 100, while 52,224 bytes
        // gives 51 and triggers recompression.
        if (baos.toByteArray().length / 1024 > 50) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 480f;// 这里设置高度为480f
        float ww = 320f;// 这里设置宽度为320f
        int be = 1;// be=1表示不缩放
        // Only one side drives the sample size: a wide image is scaled by width against 320 and a
        // tall one by height against 480; a square image takes neither branch and keeps be at 1.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        // A fresh stream is needed because the bounds pass already read the first one to its end.
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    /**
     * @Title: showImgs
     * @Description: 动态生成的控件显示图片
     */
    private void showImgs(Bitmap bitmap) {
        // Every damage view whose type equals SharePOperate.getPhotoShowString() gets the photo;
        // the loop does not stop at the first match.
        for (int i = 0; i < validate_container.getChildCount(); i++) {
            CustomShowView view = (CustomShowView) validate_container.getChildAt(i);
            if (SharePOperate.getPhotoShowString().equals(view.getType())) {
                // Up to three photos per view: a count of 2 still adds a third, while a count of 3
                // shows the warning and returns without touching later views.
                if (view.getPhotoCount() > 2) {
                    Prompt.showWarning(context, "最多上传三张图片！");
                    return;
                }
                view.showPhoto(bitmap);
            } else {
                continue;
            }
        }

    }

    // 获取本地的图片并进行缩放
    private Bitmap getimage(String imageFilePath) {
        // The first decode reads only the width and height; the second decodes pixels with
        // inSampleSize set from them.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 只读取图片尺寸
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 480f;// 这里设置高度为480f
        float ww = 320f;// 这里设置宽度为320f
        int be = 1;// be=1表示不缩放
        // Example: a 3264 by 2448 photo is wider than tall and over 320, so be = (int)(3264 / 320)
        // = 10; a 1080 by 1920 photo is taller and over 480, so be = 1920 / 480 = 4.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例

        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(imageFilePath, newOpts);

        // 压缩好比例大小后再进行质量压缩
        return compressImage(bitmap);
    }

    /**
     * @param image
     * @return
     * @Title: compressImage
     * @Description: 质量压缩
     */
    private Bitmap compressImage(Bitmap image) {
        // Lowers JPEG quality, never pixel size, until the encoded bytes fit or quality hits 0,
        // then decodes those bytes so the returned bitmap has the input's dimensions with the
        // lossy quality baked in.
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Quality drops by 10 per pass: 100, 90, 80 and so on, until the JPEG is at most 20 KB by
        // integer KB or quality reaches 0. For example, 21,480 bytes / 1024 = 20, so that size
        // already stops the loop.
        while (baos.toByteArray().length / 1024 > 20 && options > 0) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, null);
        // If closing the streams throws, the decoded bitmap is dropped and null is returned.
        try {
            baos.reset();
            baos.close();
            isBm.close();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Fills a three-wheel date and time picker inside the given view; AbWheelUtil writes the
     * chosen value into mText.
     */
    public void initWheelTime(View mTimeView, TextView mText) {
        final AbWheelView mWheelViewMD = (AbWheelView) mTimeView.findViewById(R.id.wheelView1);
        final AbWheelView mWheelViewMM = (AbWheelView) mTimeView.findViewById(R.id.wheelView2);
        final AbWheelView mWheelViewHH = (AbWheelView) mTimeView.findViewById(R.id.wheelView3);
        Button okBtn = (Button) mTimeView.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) mTimeView.findViewById(R.id.cancelBtn);
        // 设置样式
        mWheelViewMD.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        mWheelViewMM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        mWheelViewHH.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        // 初始化时间日期控件
        AbWheelUtil.initWheelTimePicker(this, mText, mWheelViewMD, mWheelViewMM, mWheelViewHH, okBtn, cancelBtn, 2013, 1, 1, 10, 0, true);
    }

    /**
     * @Title: initWheelData1
     * @Description: 油量选择
     */
    public void initWheelData1(View mDataView1) {
        // The single wheel lists gasStrings through MyWheelAdapter and does not wrap around.
        final AbWheelView mWheelView1 = (AbWheelView) mDataView1.findViewById(R.id.wheelView1);
        MyWheelAdapter adapter1 = new MyWheelAdapter();
        mWheelView1.setAdapter(adapter1);
        mWheelView1.setCyclic(false);
        mWheelView1.setCurrentItem(40);
        mWheelView1.setValueTextSize(35);

        // 设置样式
        mWheelView1.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        Button okBtn = (Button) mDataView1.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) mDataView1.findViewById(R.id.cancelBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbDialogUtil.removeDialog(v.getContext());
                // OK closes the sheet and copies the selected fuel string into validate_yl, where
                // gusValue later turns it back into a number.
                int index = mWheelView1.getCurrentItem();
                String val = mWheelView1.getAdapter().getItem(index);
                validate_yl.setText(val);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbDialogUtil.removeDialog(v.getContext());
            }
        });
    }

    /**
     * Serves gasStrings to the fuel wheel, so the wheel and gusValue always read the same list.
     */
    class MyWheelAdapter implements AbWheelAdapter {

        @Override
        public int getItemsCount() {
            return gasStrings.length;
        }

        @Override
        public String getItem(int index) {
            return gasStrings[index];
        }

        @Override
        public int getMaximumLength() {
            return -1;
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Left view 1 closes the screen and right view 1 becomes the submit button.
        titleBar.setTitle("取车验车");
        titleBar.setViewVisibility(titleBar.getRightView(1), true);
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbsUI.stopUI(ui);
            }
        });
        titleBar.getRightView(1).setText("提交");
        titleBar.getRightView(1).setBackgroundResource(R.drawable.date_btn_query_selector);
        titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                AbDialogUtil.removeDialog(TakeValidateCarUI.this);
                // The flags are reset before checking because bindData only ever sets them to
                // true.
                typeIsNull = false;
                dirctonIsNull = false;
                if (checkData()) {
                    bindData();
                    if (dirctonIsNull) {
                        Prompt.showWarning(context, "请选择损伤位置！");
                        // A failed damage check leaves listHarm filled by bindData, so it is
                        // cleared here to keep the next submit from adding the same entries again.
                        listHarm.clear(); // 防止listHarm出现重复添加现象
                    } else if (typeIsNull) {
                        Prompt.showWarning(context, "请选择损伤类型！");
                        listHarm.clear();
                    } else {
                        uploadData();
                    }
                }
            }
        });
        super.onAttachedToWindow();
    }

    /**
     * Without a connection only a warning is shown; otherwise a new task is built and run with a
     * progress dialog the user cannot close.
     */
    protected void uploadData() {
        NetworkState nState = new NetworkState(ui);
        if (!nState.isConnected()) {
            Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
            Prompt.showWarning(ui, "请检查网络");
        } else {
            createTask();
            if (task != null) {
                task.setDialogShowable(true);
                task.setDialogCloseable(false);
                task.execute("");
            }
        }
    }

    /**
     * The loader callbacks do nothing here; submission goes through the task field instead.
     */
    @Override
    protected void onStartLoader() {

    }

    @Override
    protected byte[] doInBackgroundLoader() {

        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] cookie) {

    }

    protected AbsTaskHttpWait<String, String, String> task = null;

    /**
     * doInBackground runs upload with the task's HttpTool, onPostExecute passes the reply to
     * handleData, and an HTTP failure empties listHarm so the next submit starts from scratch.
     */
    private void createTask() {
        task = new AbsTaskHttpWait<String, String, String>(ui, R.string.comit) {
            @Override
            protected String doInBackground(String... params) {
                return upload(http);
            }

            protected void onPostExecute(String result) {
                handleData(result);
                super.onPostExecute(result);
            }

            protected void onHttpFailed(com.tools.net.http.HttpTool.Error error, Exception ex, int status, byte[] contents) {
                listHarm.clear();
            };
        };
    }

    /**
     * Builds the request: token parameters are URL-encoded and appended to the validate-car URL,
     * an MD5 signature over that full URL with a fixed key is appended as sign, and the bean is
     * sent as the JSON body; the raw reply text is returned.
     */
    protected String upload(HttpTool http) {
        ValidateParamsBean bean = initValidateBean();// 初始化提交参数
        CocantBean cocantBean = new CocantBean();
        cocantBean.setCs("6");
        cocantBean.setToken(SharePOperate.getTokeString());
        String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
        String loginurl = HTTPURL.getValidateCarUrl() + parame;
        String sign = MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
        loginurl = loginurl + "&sign=" + sign;
        String json = GJson.toJsonString(bean);
        String resultText = http.post(loginurl, json);
        return resultText;
    }

    protected void handleData(String result) {
        // listHarm is cleared on every reply, good or bad, so a resubmit rebuilds it.
        listHarm.clear();
        if (result == null || result.length() == 0) {
            Log.e(TAG, "login error. result null");
            Prompt.showError(context, "提交失败！");
            return;
        }
        // A bare 100 or 200 reply starts a token refresh through GetTokenTask; the same text still
        // goes on to the parsing below.
        if (result.equals("100") || result.equals("200")) {
            tokenTask = new GetTokenTask(ui);
            if (tokenTask != null) {
                tokenTask.getToken();
            }
        }
        String resultinfo;
        String code;
        String data;
        // A null parse, or a code other than ResultMsgBean.VALUE_SUCCESS, shows the server's
        // message when it has one and a generic failure otherwise.
        Register2Bean register2bean = GJson.parseObject(result, Register2Bean.class);
        if (register2bean != null) {
            resultinfo = register2bean.getMsg();
            code = register2bean.getCode();
            data = register2bean.getData();
            if (code != null && code.equals(ResultMsgBean.VALUE_SUCCESS)) {
                if (data != null) {
                    if (data.equals("-1")) {
                        Prompt.showError(context, "车辆不在库!");
                    } else if (data.equals("-2")) {
                        Prompt.showError(context, "该订单不能取车!");
                    } else if (Integer.parseInt(data) > 0) {
                        SharePOperate.setIsAllChange(true);
                        SharePOperate.setIsCarDispathChange(true);
                        SharePOperate.setIsTakeCarChange(true);
                        SharePOperate.setIsBackCarChange(true);
                        SharePOperate.setIsAccCarChange(true);
                        Prompt.showSuccessful(context, "提交成功！");
                        setResult(RESULT_OK);
                        ui.finish();
                    }
                }
            } else {
                if (resultinfo != null && !resultinfo.equals("")) {
                    Prompt.showError(context, resultinfo);
                    return;
                } else {
                    Prompt.showError(context, "提交失败!");
                }
            }
        } else {
            Prompt.showError(context, "提交失败!");
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, whose warning is shown; true is
     * returned only when every check passes.
     */
    protected boolean checkData() {
        boolean flag = false;
        if (validate_take_time.getText().toString().trim().equals("")) {
            Prompt.showWarning(context, "预定取车时间不能为空！");
        } else if (validate_sj_take_car.getText().toString().trim().equals("")) {
            Prompt.showWarning(context, "请选择实际取车时间！");
        } else if (!DatetimeUtil.isPassDate(DatetimeUtil.parseDatetime(validate_sj_take_car.getText().toString().trim() + ":00"))) {
            Prompt.showWarning(context, "实际取车时间不能大于当前时间！");
        } else if (validate_gl.getText().toString().trim().equals("")) {
            Prompt.showWarning(context, "请填写当前里程！");
        } else if (!VerifyUtil.isNumber(validate_gl.getText().toString().trim())) {
            Prompt.showWarning(context, "里程格式不正确！");
        } else if (validate_yl.getText().toString().trim().equals("")) {
            Prompt.showWarning(context, "请选择油量情况！");
        } else if (validate_car_man.getText().toString().trim().equals("")) {
            Prompt.showWarning(context, "请选择验车人员！");
        } else if (validate_car_result.getText().toString().trim().equals("")) {
            Prompt.showWarning(context, "请选择验车时间！");
        } else if (DatetimeUtil.parseDatetime(validate_sj_take_car.getText().toString().trim() + ":00").getTime()
                - DatetimeUtil.parseDatetime(validate_car_result.getText().toString().trim() + ":00").getTime() > 0) {
            Prompt.showWarning(context, "验车时间不能小于实际取车时间！");
        } else if (!DatetimeUtil.isPassDate(DatetimeUtil.parseDatetime(validate_car_result.getText().toString().trim() + ":00"))) {
            Prompt.showWarning(context, "验车时间不能大于当前时间！");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // Back is handled by calling stopUI with ui instead of the default back handling.
        AboutUI.stopUI(ui);
    }
}
