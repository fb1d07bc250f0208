/*
 * Singleton that listens to navigation events, speaks fixed or SDK-supplied text through the TTS
 * library, and opens a chosen screen once a route is computed. getInstance keeps the first context
 * and instance for the rest of the process; init must run before playText produces speech.
 */
package com.tools.amap.navi;

import android.content.Context;
import android.util.Log;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.cvc.lib.tts.TTS;
import com.bravodex.huizusellv1.ram.TTSRam;
import com.tools.app.AbsUI2;

/**
 * 语音管理类
 * <p>
 * Title: AMapTTSController
 * </p>
 */
public class AMapTTSController implements AMapNaviListener {
    /**
     * Static, so the context from the first getInstance call is shared by the single instance.
     */
    private static Context mContext;

    public static AMapTTSController ttsManager;

    /**
     * Only the first call creates the instance; later calls return it and ignore their context
     * argument.
     */
    public static AMapTTSController getInstance(Context context) {
        if (null == context) {
            new NullPointerException("context == null");
        }
        if (null == ttsManager) {
            mContext = context;
            ttsManager = new AMapTTSController(context);
        }
        return ttsManager;
    }

    private AMapTTSController(Context context) {
        mContext = context;
    }

    /**
     * 初始化TTS
     */
    public void init() {
        // Resource names are registered first, then the engine is initialised and started, in that
        // order.
        TTS.initIsResV4(mContext, TTSRam.getResInName(), TTSRam.getResOutName());
        TTS.init();
        TTS.start();
    }

    @Override
    public void onInitNaviSuccess() {
    }

    /**
     * Screen opened after a successful route calculation; when null, nothing is opened.
     */
    private Class<?> cls;

    public void setOpenClass(Class<?> cls) {
        this.cls = cls;
    }

    @Override
    public void onStartNavi(int type) {
        playText("导航开始");
    }

    /**
     * 播放导航过程中返回的语音文本
     */
    @Override
    public void onGetNavigationText(int arg0, String text) {
        playText(text);
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        playText("前方路线拥堵，路线重新规划");
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    @Override
    public void onGpsOpenStatus(boolean arg0) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo arg0) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    /**
     * 路径计算成功后打开设置的界面
     */
    @Override
    public void onCalculateRouteSuccess() {

        Log.i("", "onCalculateRouteSuccess()");

        // Opens the screen only if both a class and a context are set.
        if (cls != null && mContext != null) {

            AbsUI2.startUI(mContext, cls);
        }
    }

    @Override
    public void onCalculateRouteFailure(int error) {
        playText("路径计算失败，请检查网络或输入参数");

    }

    @Override
    public void onReCalculateRouteForYaw() {
        playText("您已偏航，路线重新规划");
    }

    @Override
    public void onArriveDestination() {
        playText("到达目的地");
    }

    @Override
    public void onEndEmulatorNavi() {
        playText("导航结束");
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo arg0) {

    }

    /**
     * 播放语音
     * <p>
     * Title: playText
     * </p>
     * 
     * @param playText
     */
    public void playText(String playText) {
        // Every spoken message passes through here with the shared play parameter from TTSRam.
        TTS.play(playText, TTSRam.getPlay2Parame());
    }

    public void stopSpeaking() {
        TTS.stop();
    }
}
