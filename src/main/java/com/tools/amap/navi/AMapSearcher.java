/*
 * Runs keyword searches for points of interest through the AMap services SDK, shows a spinner
 * dialog while the asynchronous call is pending, and turns the returned items into PoiResultBean
 * objects handed to one registered listener. Each doSearchQuery overload resets the page to 0,
 * stores a new Query of page size 10 in the query field, and starts a fresh PoiSearch with this
 * object as callback. onPoiSearched hides the dialog, clears the shared result list, and only
 * handles a result whose query equals the stored one. When no items come back but suggestion
 * cities do, a single-choice dialog lets the user pick a city, which reruns the stored keyword in
 * that city.
 */
package com.tools.amap.navi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bravodex.huizusellv1.R;
import com.tools.app.AlertDialog;
import com.tools.bean.PoiResultBean;
import com.tools.widget.Prompt;
import com.tools.widget.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索管理类
 * <p>
 * Title: AMapSearcher
 * </p>
 */
public class AMapSearcher implements PoiSearch.OnPoiSearchListener {

    private static final String TAG = AMapSearcher.class.getSimpleName();

    private PoiSearch.Query query;// Poi查询条件类
    private ProgressDialog progDialog = null;
    private PoiSearch poiSearch;
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * One list instance is reused for every search: poiSuccess receives this same object, and it
     * is cleared at the start of the next onPoiSearched call, including calls that end in an
     * error.
     */
    private List<PoiResultBean> poiResultList = new ArrayList<PoiResultBean>();// poi数据
    private Activity ui;
    private Context context;
    private PoiResultListener listener;

    /**
     * The Activity is kept for building dialogs and the application context for the SDK and string
     * resources; when ui is null, context stays null.
     */
    public AMapSearcher(Activity ui) {
        this.ui = ui;
        if (ui != null) {
            context = ui.getApplicationContext();
        }
    }

    /**
     * Only one listener is held and a later call replaces it; it is read when results arrive, so
     * with no listener the beans are built but not delivered.
     */
    public void setPoiResultListener(PoiResultListener listener) {
        this.listener = listener;
    }

    public interface PoiResultListener {

        public void poiSuccess(List<PoiResultBean> beans);
    }

    /**
     * 开始进行poi搜索
     */
    public void doSearchQuery(String key) {
        // A null key does nothing at all: no dialog, no change to query or page.
        if (key != null) {
            showProgressDialog("搜索中..");
            // Replacing query here means a result that no longer equals the stored query is
            // dropped at the equality check in onPoiSearched.
            currentPage = 0;
            // Empty type and city strings are passed, so this overload searches by keyword only.
            query = new PoiSearch.Query(key, "", "");// 第一个参数表示搜索字符串，
            query.setPageSize(10);// 设置每页最多返回多少条poiitem
            query.setPageNum(currentPage);// 设置查第一页
            poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * 开始进行poi搜索
     */
    public void doSearchQuery(String key, String cityName) {
        // A null city is turned into an empty string before building the query.
        if (key != null) {
            if (cityName == null) {
                cityName = "";
            }
            showProgressDialog("搜索中..");
            currentPage = 0;
            query = new PoiSearch.Query(key, "", cityName);// 第一个参数表示搜索字符串，
            query.setPageSize(10);// 设置每页最多返回多少条poiitem
            query.setPageNum(currentPage);// 设置查第一页
            poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * 开始进行poi搜索
     */
    public void doSearchQuery(String key, String type, String cityName) {
        // Null type and city become empty strings, so doSearchQuery("cafe", null, null) builds the
        // same query as doSearchQuery("cafe").
        if (key != null) {
            if (type == null) {
                type = "";
            }
            if (cityName == null) {
                cityName = "";
            }
            showProgressDialog("搜索中..");
            currentPage = 0;
            query = new PoiSearch.Query(key, type, cityName);// 第一个参数表示搜索字符串，
            query.setPageSize(10);// 设置每页最多返回多少条poiitem
            query.setPageNum(currentPage);// 设置查第一页
            poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * 弹出建议城市列表，选中后按该城市重新搜索
     * 
     * @param cities
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        // A null or empty list shows no dialog.
        if (cities == null || cities.size() == 0) {
            return;
        }
        int count = cities.size();
        // The array has one slot per city; a null city leaves its slot null, and the click handler
        // then skips the search for that choice.
        final CharSequence[] charSequence = new CharSequence[count];
        for (int i = 0; i < count; i++) {
            if (cities.get(i) != null) {
                charSequence[i] = cities.get(i).getCityName();
            }
        }

        // Item 0 is preselected, but no search starts until the user taps an item.
        new AlertDialog.Builder(ui).setTitle("请选择城市").setSingleChoiceItems(charSequence, 0,
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The rerun takes the keyword from the stored query and only the chosen city, so
                // any type given earlier is dropped; "cafe" with type "x" becomes
                // doSearchQuery("cafe", cityName).
                if (query != null && charSequence[which] != null) {
                    Log.i(TAG, "query.getQueryString()=" + query.getQueryString());
                    doSearchQuery(query.getQueryString(), charSequence[which].toString());
                }
                // The dialog closes after every tap, even when no search was started.
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog(String info) {
        if (info == null) {
            info = "";
        }
        // A single dialog is created lazily and reused by every later search.
        if (progDialog == null) {
            progDialog = new ProgressDialog(ui);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.show();
        // After showing, the dialog's content is replaced by the loading view from UiUtils built
        // with the given text.
        progDialog.setContentView(UiUtils.getLoadingAnim(context, info));
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        // Dismisses only a dialog that is showing, and only while the activity is not finishing.
        if (progDialog != null && progDialog.isShowing()) {
            if (ui != null && !ui.isFinishing()) {
                progDialog.dismiss();
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The spinner is hidden first, whatever rCode says.
        dissmissProgressDialog();// 隐藏对话框
        if (poiResultList == null) {
            poiResultList = new ArrayList<PoiResultBean>();
        }
        // The list is cleared before any check, so a stale, failed or empty result still empties
        // what the listener was last given.
        poiResultList.clear();
        // Code 0 is the success path; any other code falls to the warnings below.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results from an earlier search whose query differs from the current one are
                // ignored without a message.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    Log.i(TAG, "poiItems==" + poiItems);
                    if (poiItems != null) {
                        Log.i(TAG, "poiItems.size=" + poiItems.size());
                    }

                    if (poiItems != null && poiItems.size() > 0) {
                        int size = poiItems.size();
                        for (int i = 0; i < size; i++) {
                            // Null items are skipped, so the delivered list can be shorter: 10
                            // items with 2 null yield 8 beans.
                            if (poiItems.get(i) == null) {
                                continue;
                            }
                            PoiResultBean poi = new PoiResultBean();
                            // An item without a point leaves the bean's latitude and longitude
                            // unset.
                            if (poiItems.get(i).getLatLonPoint() != null) {
                                poi.setLat(poiItems.get(i).getLatLonPoint().getLatitude());
                                poi.setLng(poiItems.get(i).getLatLonPoint().getLongitude());
                            }
                            poi.setTitle(poiItems.get(i).getTitle());

                            // These log lines only print item fields and do not change the bean.
                            Log.i(TAG, "poiItems.get(" + i + ").getAdCode()=" + poiItems.get(i).getAdCode());
                            Log.i(TAG, "poiItems.get(" + i + ").getAdName()=" + poiItems.get(i).getAdName());
                            Log.i(TAG, "poiItems.get(" + i + ").getCityCode()=" + poiItems.get(i).getCityCode());
                            Log.i(TAG, "poiItems.get(" + i + ").getCityName()=" + poiItems.get(i).getCityName());
                            Log.i(TAG, "poiItems.get(" + i + ").getDirection()=" + poiItems.get(i).getDirection());
                            Log.i(TAG, "poiItems.get(" + i + ").getDistance()=" + poiItems.get(i).getDistance());
                            Log.i(TAG, "poiItems.get(" + i + ").getEmail()=" + poiItems.get(i).getEmail());
                            Log.i(TAG, "poiItems.get(" + i + ").getPoiId()=" + poiItems.get(i).getPoiId());
                            Log.i(TAG, "poiItems.get(" + i + ").getPostcode()=" + poiItems.get(i).getPostcode());
                            Log.i(TAG, "poiItems.get(" + i + ").getProvinceName()=" + poiItems.get(i).getProvinceName());
                            Log.i(TAG, "poiItems.get(" + i + ").getSnippet()=" + poiItems.get(i).getSnippet());
                            Log.i(TAG, "poiItems.get(" + i + ").getTel()=" + poiItems.get(i).getTel());
                            Log.i(TAG, "poiItems.get(" + i + ").getTitle()=" + poiItems.get(i).getTitle());
                            Log.i(TAG, "poiItems.get(" + i + ").getTypeDes()=" + poiItems.get(i).getTypeDes());
                            Log.i(TAG, "poiItems.get(" + i + ").getWebsite()=" + poiItems.get(i).getWebsite());
                            Log.i(TAG, "poiItems.get(" + i + ").getEnter()=" + poiItems.get(i).getEnter());
                            Log.i(TAG, "poiItems.get(" + i + ").getLatLonPoint()=" + poiItems.get(i).getLatLonPoint());
                            Log.i(TAG, "========================================");
                            poiResultList.add(poi);

                        }
                        // The listener is called whenever poiItems was non-empty, so if every item
                        // was null it receives an empty list.
                        if (listener != null) {
                            listener.poiSuccess(poiResultList);
                        }
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        // Suggested cities are offered only when no items came back.
                        showSuggestCity(suggestionCities);
                    } else {
                        // Neither items nor suggestions: the no-result warning is shown.
                        Prompt.showWarning(ui, context.getResources().getString(R.string.tools_no_result));
                    }
                }
            } else {
                // A null result or a result without a query also shows the no-result warning.
                Prompt.showWarning(ui, context.getResources().getString(R.string.tools_no_result));
            }
        } else if (rCode == 27) {
            // Codes 27 and 32 each show their own string resource.
            Prompt.showWarning(ui, context.getResources().getString(R.string.tools_error_network));
        } else if (rCode == 32) {
            Prompt.showWarning(ui, context.getResources().getString(R.string.tools_error_key));
        } else {
            // Any other non-zero code shows the generic text with the code appended, so code 30
            // displays that text followed by 30.
            Prompt.showWarning(ui, context.getResources().getString(R.string.tools_others) + rCode);
        }
    }

    /**
     * 地址信息返回
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {

    }

}
