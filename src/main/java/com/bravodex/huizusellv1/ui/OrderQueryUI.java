/*
 * Implements an order search screen. It keeps the last few searched keywords in SQLite and posts a
 * paged order query, signed with MD5, on a background task. It parses the JSON rows and draws one
 * card per order into a linear container, choosing the card layout by order status. The listeners
 * set shared paging state (currpage, oldpage, refresh, load_more) before calling query, and the
 * handler reads that state to merge pages and to finish the pull gesture. Cards open other
 * screens, and their results either patch a card in place or run the saved search again.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.OrderParamBean;
import com.bravodex.huizusellv1.http.bean.OrderReturnBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.pulltorefresh.PullToRefreshLayout;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.sqlite.bean.OrderQueryMsg;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.sqlite.SQLiteSingle;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 *  描述：订单查询
 */
public class OrderQueryUI extends AbsUI2 {

    /**
     * Used as the intent extra key when order data or tag strings are passed to other screens, and
     * as the value that tells those screens which screen started them.
     */
    public static final String TAG = OrderQueryUI.class.getSimpleName();

    LayoutInflater inflater;

    InputMethodManager manager;
    EditText         query_edit;
    Button           violate_cancle;
    LinearLayout     kucun_history_layout;
    ListView         histroy_recorde;
    TextView         clear_history;

    LinearLayout order_querymsg;
    ImageView    account_del_image;
    PullToRefreshLayout orderquery_refresh_view;

    /**
     * History rows loaded from SQLite; query reloads this list from the table before it rewrites
     * the table.
     */
    List<OrderQueryMsg> strs = new ArrayList<OrderQueryMsg>();

    MyOrderHistoryAdapter arrayAdapter;
    /**
     * Car numbers shown in the history list, filled from strs in histroyBindData; the adapter
     * reads this list directly.
     */
    List<String>          datas = new ArrayList<String>();

    /**
     * Every order loaded so far across pages, in display order, so that index i matches the i-th
     * card; onActivityResult indexes into it with the position carried in card tags.
     */
    List<OrderReturnBean> messages = new ArrayList<OrderReturnBean>();
    /**
     * Rows of the last response, written by handleData when the task completes and read by the
     * handler under MSG_1.
     */
    List<OrderReturnBean> page_messages;
    /**
     * Page sent as PageIndex, starting at 1; listeners change it before query runs.
     */
    int               currpage = 1;
    /**
     * Page to return to when a request fails or comes back empty. Example: on page 2, load more
     * sets oldpage 2 and currpage 3; an empty third page puts currpage back to 2.
     */
    int               oldpage  = 1;
    protected AbsTaskHttpWait<String, String, String> task;
    protected GetTokenTask tokenTask;

    /**
     * Child index the next card will take in order_querymsg, set in createView just before the
     * card is added; dispatch cards store it in their tags so a result can find the card again
     * with getChildAt.
     */
    int flagPosition = -1;

    /**
     * These flags record which pull gesture started the current request, so the handler knows
     * whether to replace or append rows and which pull state to finish.
     */
    boolean refresh   = false;
    boolean load_more = false;

    UserMSg userMSg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.order_query_layout);
        super.onCreate(savedInstanceState);
    }

    /**
     * histroyBindData reads strs, so the history has to be loaded here before initMember runs it.
     */
    protected void initControl() {
        inflater = LayoutInflater.from(context);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        strs = SQLiteSingle.getInstance().queryAll(OrderQueryMsg.class);
        query_edit = (EditText) findViewById(R.id.query_code);
        violate_cancle = (Button) findViewById(R.id.violate_cancle);
        kucun_history_layout = (LinearLayout) findViewById(R.id.kucun_history_layout);
        histroy_recorde = (ListView) findViewById(R.id.histroy_recorde);
        clear_history = (TextView) findViewById(R.id.clear_history);


        // Container that holds the order cards; it is emptied and rebuilt from messages after each
        // successful page.
        order_querymsg = (LinearLayout) findViewById(R.id.kucun_querymsg);

        account_del_image = (ImageView) findViewById(R.id.account_del_image);
        orderquery_refresh_view = (PullToRefreshLayout) findViewById(R.id.orderquery_refresh_view);
    }

    protected void initControlEvent() {
        // A pull-down restarts at page 1 with the saved query string rather than the text in the
        // box, and keeps the previous page in oldpage so a failure can restore it.
        orderquery_refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refresh = true;
                load_more = false;
                oldpage = currpage;
                currpage = 1;
                query(SharePOperate.getQueryString(), false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                load_more = true;
                refresh = false;
                oldpage = currpage;
                // The next page is asked for only when something is already loaded; with nothing
                // loaded, load more fetches page 1.
                if (messages != null && messages.size() > 0) {
                    currpage++;
                } else {
                    currpage = 1;
                }
                query(SharePOperate.getQueryString(), false);
            }
        });


        // The button acts as Cancel or Search, depending on the label that setClearIconVisible
        // last set.
        violate_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                String query_strString = query_edit.getText().toString().trim();
                // The Cancel label ("取消") appears when the box is empty or has lost focus, so a
                // click then closes the screen instead of searching.
                if (violate_cancle.getText().equals("取消")) {
                    stopUI(OrderQueryUI.this);
                } else {
                    // The string saved here is the one that pull-to-refresh, load more and the
                    // reload after a take-car or return-car result search again.
                    SharePOperate.setQueryString(query_strString);
                    // A new search throws away earlier results and cards and resets paging, so the
                    // handler neither appends to old rows nor rolls back to an old page.
                    messages.clear();
                    order_querymsg.removeAllViews();

                    currpage = 1;
                    oldpage = 1;
                    refresh = false;
                    load_more = false;

                    // Passing true shows the task's wait dialog; pull gestures pass false because
                    // the pull layout shows its own progress.
                    query(query_strString, true);
                }
            }
        });


        // The clear icon shows only while the box has focus and holds text; losing focus also
        // switches the button back to Cancel.
        query_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setClearIconVisible(query_edit.getText().length() > 0);
                } else {
                    setClearIconVisible(false);
                }
            }
        });

        query_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit updates the icon and the button label; an empty box gives Cancel, any
                // text gives Search.
                setClearIconVisible(s.length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        account_del_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which hides the icon and
                // puts the Cancel label back.
                query_edit.setText("");
            }
        });


        histroy_recorde.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A history tap starts a fresh search exactly as the Search button does, then
                // hides the history panel.
                query_edit.setText(arrayAdapter.getItem(position));
                messages.clear();
                order_querymsg.removeAllViews();
                currpage = 1;
                oldpage = 1;
                refresh = false;
                load_more = false;
                query(arrayAdapter.getItem(position), true);
                SharePOperate.setQueryString(arrayAdapter.getItem(position));
                kucun_history_layout.setVisibility(View.GONE);
            }
        });


        clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the history table and both in-memory lists, so the next query starts the
                // history over with one entry.
                SQLiteSingle.getInstance().deleteTable(OrderQueryMsg.class);
                datas.clear();
                strs.clear();
                arrayAdapter.notifyDataSetChanged();
                kucun_history_layout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Swaps the clear icon and the button label ("搜索" Search / "取消" Cancel) together.
     */
    protected void setClearIconVisible(boolean isshow) {
        if (isshow) {
            account_del_image.setVisibility(View.VISIBLE);
            violate_cancle.setText("搜索");
        } else {
            account_del_image.setVisibility(View.GONE);
            violate_cancle.setText("取消");
        }
    }


    /**
     * bool is passed through to getQueryData and decides whether the wait dialog appears.
     */
    protected void query(String query, boolean bool) {
        // Empty input shows a warning and closes a pull; nothing is stored and no request is sent.
        if (query.equals("")) {
            Prompt.showWarning(context, "请输入车牌号！");
            currpage = oldpage;
            if (refresh) {
                orderquery_refresh_view.refreshFinish(1);
            } else if (load_more) {
                orderquery_refresh_view.loadmoreFinish(1);
            }
        } else {
            // The history is reloaded into memory and the table emptied, then the in-memory list
            // is written back, so the table is rewritten rather than appended to, whichever path
            // (search button, history tap, refresh) started the search.
            strs = SQLiteSingle.getInstance().queryAll(OrderQueryMsg.class);
            SQLiteSingle.getInstance().deleteTable(OrderQueryMsg.class);
            // Under four stored rows, the new keyword is inserted first and the old rows after it,
            // so 3 rows become 4. At four or more, element 0 is replaced by the new keyword and
            // the list is written back, so 4 rows stay 4.
            if (strs != null && strs.size() < 4) {
                OrderQueryMsg queryMsg = new OrderQueryMsg();
                queryMsg.setCarnumber(query);
                SQLiteSingle.getInstance().insert(queryMsg);
                SQLiteSingle.getInstance().insert(strs);
            } else if (strs.size() >= 4) {
                OrderQueryMsg queryMsg = new OrderQueryMsg();
                queryMsg.setCarnumber(query);
                strs.set(0, queryMsg);
                SQLiteSingle.getInstance().insert(strs);
            }
            // History is hidden as soon as a search actually goes out.
            kucun_history_layout.setVisibility(View.GONE);
            getQueryData(query, bool);
        }
    }


    private void getQueryData(String query, boolean bool) {
        // With no connection, no task is built; the page is rolled back and any open pull gesture
        // ends in its failed state.
        NetworkState nState = new NetworkState(ui);
        if (!nState.isConnected()) {
            Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
            Prompt.showWarning(ui, "请检查网络");
            currpage = oldpage;
            if (refresh) {
                orderquery_refresh_view.refreshFinish(1);
            } else if (load_more) {
                orderquery_refresh_view.loadmoreFinish(1);
            }
        } else {

            // A new task is built for each search and takes the query string as a captured final
            // value.
            createTask(query);

            if (task != null) {
                // The wait dialog is shown only when bool is true.
                task.setDialogShowable(bool);
                task.setDialogCloseable(false);
                task.execute("");
            }
        }
    }

    /**
     * Builds the request task. doInBackground sends page currpage of the keyword search, and
     * onPostExecute hands the response text to handleData.
     */
    private void createTask(final String query) {
        task = new AbsTaskHttpWait<String, String, String>(ui) {
            @Override
            protected String doInBackground(String... params) {
                OrderParamBean bean = new OrderParamBean();
                CocantBean cocantBean = new CocantBean();
                // The current user is read on the background thread for each request; the company
                // id comes from it.
                userMSg = UserOperate.getCurrentUserInfo();
                bean.setCompanyId(userMSg.getCompanyID());
                bean.setAppTabStatus(0);
                bean.setKeyValue(query);
                bean.setAppStartDate("");
                bean.setAppEndDate("");
                // currpage is read when the task runs, so the value the listener set just before
                // query is the one sent.
                bean.setPageIndex(currpage);
                // Pages are 10 rows; load more asks for the following 10.
                bean.setPageSize(10);

                cocantBean.setCs("6");
                cocantBean.setToken(SharePOperate.getTokeString());

                // The URL carries cs and the token, while the search fields go in the POST body.
                String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
                String loginurl = HTTPURL.getAllOrder() + parame;
                // The signature is computed over the full URL, endpoint plus encoded cs and token,
                // before the sign parameter is appended.
                String sign = MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
                String urlString = loginurl + "&sign=" + sign;
                String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
                // The body is the URL-encoded order bean, turned into bytes in the charset of the
                // HTTP config header.
                byte[] out = http.doPost(urlString, Charset
                        .string2Bytes(urlParame, http.getConfig().getHeader()
                                .getCharset()));
                String resultText = Charset.convertString(out,
                        HttpRam.getTextcharset(), HttpRam.getLocalcharset());
                return resultText;
            }

            @Override
            protected void onHttpFailed(HttpTool.Error error, Exception e,
                                        int httpStatus, byte[] out) {
                // Only the page is rolled back in this callback.
                currpage = oldpage;
            }

            @Override
            protected void onPostExecute(String result) {
                // handleData runs before the base class finishes its post-execute handling.
                handleData(result);
                super.onPostExecute(result);
            }

        };
    }

    /**
     * Sorts the response into handler messages: MSG_1 when code is "0" and a rows array exists,
     * MSG_3 with the server message for any other code, and MSG_2 for an empty or null result, an
     * unparsed error object, or a missing rows array.
     */
    protected void handleData(String result) {
        if (result != null && result.length() > 0) {

            // A response of exactly "100" or "200" asks for a new token, but parsing still
            // continues; the current search is not sent again here.
            if (result.equals("100") || result.equals("200")) {
                tokenTask = new GetTokenTask(ui);
                if (tokenTask != null) {
                    tokenTask.getToken();
                }
            }

            NewsDetailBean errorMsg = HttpOperate.getErrorMsg(context, result);
            if (errorMsg != null) {
                String msg = errorMsg.getMsg();
                if (errorMsg.getCode() != null
                        && errorMsg.getCode().equals("0")) {
                    // The whole response is parsed a second time to reach the rows array.
                    JSONArray jsonArray = JSON.parseObject(result).getJSONArray("rows");
                    if (jsonArray != null) {
                        page_messages = JSON.parseArray(jsonArray.toJSONString(), OrderReturnBean.class);
                        // page_messages is assigned before the message is sent, so the handler
                        // sees this response's rows.
                        handler.sendEmptyMessage(MSG_1);
                    } else {
                        handler.sendEmptyMessage(MSG_2);
                    }
                } else {
                    Message message = Message.obtain();
                    message.obj = msg;
                    message.what = MSG_3;
                    handler.sendMessage(message);
                }
            } else {
                handler.sendEmptyMessage(MSG_2);
            }
        } else {
            handler.sendEmptyMessage(MSG_2);
        }
    }


    /**
     * Built as a field with the no-argument constructor, so it uses the looper of the thread that
     * creates the activity, and the view work below runs on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_1:
                    // With rows: a refresh clears messages first, otherwise the page is appended.
                    // All cards are then rebuilt from messages so each card index equals its list
                    // index. Example: 10 loaded plus a second page of 4 gives 14 cards, indexes 0
                    // to 13.
                    if (page_messages != null) {
                        if (page_messages.size() > 0) {
                            if (refresh) {
                                messages.clear();
                            }
                            messages.addAll(page_messages);
                            order_querymsg.removeAllViews();
                            orderquery_refresh_view.setVisibility(View.VISIBLE);
                            for (int i = 0; i < messages.size(); i++) {
                                createView(messages.get(i), i);
                            }
                            // Successful pulls finish with 0; the failure paths below finish with
                            // 1.
                            if (refresh) {
                                orderquery_refresh_view.refreshFinish(0);
                            }
                            if (load_more) {
                                orderquery_refresh_view.loadmoreFinish(0);
                            }
                            if (order_querymsg.getChildCount() == 0) {
                                Prompt.showWarning(context, "没有数据！");
                            }
                        } else {
                            // An empty page rolls currpage back. Refresh clears the list and
                            // cards, while load more keeps what is already shown and reports that
                            // there is no more.
                            currpage = oldpage;
                            if (refresh) {
                                orderquery_refresh_view.refreshFinish(0);
                                messages.clear();
                                order_querymsg.removeAllViews();
                                Prompt.showWarning(context, "没有数据！");
                            } else if (load_more) {
                                orderquery_refresh_view.loadmoreFinish(0);
                                Prompt.showWarning(context, "没有更多数据了！");
                            } else {
                                Prompt.showWarning(context, "没有数据！");
                            }
                        }
                    } else {
                        // No parsed row list is treated like a failed request.
                        currpage = oldpage;
                        if (refresh) {
                            orderquery_refresh_view.refreshFinish(1);
                            Prompt.showError(context, "刷新失败！");
                        } else if (load_more) {
                            orderquery_refresh_view.loadmoreFinish(1);
                            Prompt.showError(context, "获取数据失败！");
                        } else {
                            Prompt.showError(context, "获取数据失败！");
                        }
                    }
                    break;
                case MSG_2:
                    // No usable response: page rolled back, pull finished with 1, generic error
                    // shown.
                    currpage = oldpage;
                    if (refresh) {
                        orderquery_refresh_view.refreshFinish(1);
                        Prompt.showError(context, "刷新失败！");
                    } else if (load_more) {
                        orderquery_refresh_view.loadmoreFinish(1);
                        Prompt.showError(context, "获取数据失败！");

                    } else {
                        Prompt.showError(context, "获取数据失败！");
                    }
                    break;
                case MSG_3:
                    // The server message is shown for load more and plain searches; a refresh
                    // shows the generic refresh-failed text instead.
                    String result = (String) msg.obj;
                    currpage = oldpage;
                    if (refresh) {
                        orderquery_refresh_view.refreshFinish(1);
                        Prompt.showError(context, "刷新失败！");
                    } else if (load_more) {
                        orderquery_refresh_view.loadmoreFinish(1);
                        if (result != null && result.length() > 0) {
                            Prompt.showError(context, result);
                        } else {
                            Prompt.showError(context, "获取数据失败！");
                        }
                    } else {
                        if (result != null && result.length() > 0) {
                            Prompt.showError(context, result);
                        } else {
                            Prompt.showError(context, "获取数据失败！");
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Dispatches by numeric status. Status "1" or "3" gives a dispatch card, a status equal to
        // BACKCARCODE (4) gives a return/accident card, and any other value gives the general
        // card. A non-numeric status makes parseInt throw NumberFormatException.
        private void createView(OrderReturnBean bean, int position) {
            // Taken before the card is added, so it is the index the card will get; because the
            // container was just emptied, it equals i.
            flagPosition = order_querymsg.getChildCount();
            int status = Integer.parseInt(bean.getStatus());
            if (status == 1 || status == 3) {
                createCarDispatchView(bean, position);
            } else if (status == BACKCARCODE) {
                createBackCarAndAccidView(bean, position);
            } else {
                createAllOrderView(bean, position);
            }
        }
    };


    // 全部订单
    protected void createAllOrderView(OrderReturnBean bean, int position) {
        // General card. A driver row is added only when rentalWay is 2, and the status text
        // follows the status code; a status without a matching branch keeps whatever order_type
        // text the layout has.
        View convertView = inflater.inflate(R.layout.accdient_item_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.shop_room = (TextView) convertView.findViewById(R.id.shoproom);
        holder.order_type = (TextView) convertView.findViewById(R.id.order_type);
        holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
        holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
        holder.car_back_time = (TextView) convertView.findViewById(R.id.car_back_time);
        holder.car = (TextView) convertView.findViewById(R.id.car);
        holder.car_man = (TextView) convertView.findViewById(R.id.car_man);
        holder.car_man_layout = (LinearLayout) convertView.findViewById(R.id.car_man_layout);
        holder.all_back_time_layout = (LinearLayout) convertView.findViewById(R.id.all_back_time_layout);

        if (bean.getRentalWay() == 2) {
            holder.car_man_layout.setVisibility(View.VISIBLE);
            holder.all_back_time_layout.setBackgroundResource(R.drawable.more_activity_item_selector_no_corners);
            holder.car_man.setText(bean.getDriverName());
        }

        if (bean.getStatus().equals("1")) {
            holder.order_type.setText("未付款订单");
        } else if (bean.getStatus().equals("2")) {
            holder.order_type.setText("已取消订单");
        } else if (bean.getStatus().equals("3")) {
            holder.order_type.setText("已付款订单");
        } else if (bean.getStatus().equals("4")) {
            holder.order_type.setText("租赁中订单");
        } else if (bean.getStatus().equals("5")) {
            holder.order_type.setText("已还车订单");
        } else if (bean.getStatus().equals("6")) {
            holder.order_type.setText("已付费订单");
        } else if (bean.getStatus().equals("7")) {
            holder.order_type.setText("已结算订单");
        } else if (bean.getStatus().equals("8")) {
            holder.order_type.setText("已取消订单");
        }
        holder.shop_room.setText(bean.getTakeCarSLStoreName());
        holder.order_id.setText(bean.getOrderCode());
        Date date = DatetimeUtil
                .parseFormatDate("yyyy-MM-dd HH:mm", bean.getCreateDate());
        holder.order_time.setText(DatetimeUtil.toDatetimeString2(date));
        holder.car_back_time.setText(DatetimeUtil.toDatetimeString2(DatetimeUtil
                .parseFormatDate("yyyy-MM-dd HH:mm", bean.getTakeCarDate()))
                + "至"
                + DatetimeUtil.toDatetimeString2(DatetimeUtil
                .parseFormatDate("yyyy-MM-dd HH:mm", bean.getReturnCarDate())));
        holder.car.setText(bean.getVehicleTypeName() + "/" + bean.getCarNumber());

        // The order code stored as the tag is read back on click and passed to the detail screen
        // under FragmentAll.TAG.
        convertView.setTag(bean.getOrderCode());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderId = (String) v.getTag();
                Intent intent = new Intent();
                intent.putExtra(FragmentAll.TAG, orderId);
                AbsUI.startUI(context, OrderDetailUI.class, intent);
            }
        });


        // A 15-pixel top padding separates stacked cards.
        convertView.setPadding(0, 15, 0, 0);
        order_querymsg.addView(convertView);
    }


    //【待派车】
    private void createCarDispatchView(OrderReturnBean bean, final int position) {
        // Dispatch card. Status "1" hides the title bar that holds the take-car button; status "3"
        // shows it and opens TakeValidateCarUI for TAKECARCODE, whose OK result reloads the list.
        View view = inflater.inflate(R.layout.order_query_dispatch_layout, null);
        DispatchViewHolder holder = new DispatchViewHolder();
        holder.order_id = (TextView) view.findViewById(R.id.order_id);
        holder.order_time = (TextView) view.findViewById(R.id.order_time);
        holder.car_back_time = (TextView) view.findViewById(R.id.car_back_time);
        holder.car = (TextView) view.findViewById(R.id.car);
        holder.takecar_btn = (TextView) view.findViewById(R.id.takecar_btn);
        holder.car_man = (TextView) view.findViewById(R.id.car_man);

        holder.car_layout = (LinearLayout) view.findViewById(R.id.car_layout);
        holder.time_layout = (LinearLayout) view.findViewById(R.id.time_layout);
        holder.title_rlayout = (RelativeLayout) view.findViewById(R.id.title_rlayout);
        holder.car_man_layout = (LinearLayout) view.findViewById(R.id.car_man_layout);
        if (bean.getStatus().equals("1")) {
            holder.title_rlayout.setVisibility(View.GONE);
            holder.time_layout.setBackgroundResource(R.drawable.more_acitivity_item_selector_top_corners);
        } else if (bean.getStatus().equals("3")) {
            holder.title_rlayout.setVisibility(View.VISIBLE);
            holder.takecar_btn.setTag(bean);
            holder.takecar_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderReturnBean param = (OrderReturnBean) v.getTag();
                    Intent intent = new Intent(context, TakeValidateCarUI.class);
                    intent.putExtra(OrderQueryUI.TAG, param);
                    intent.putExtra(TakeValidateCarUI.TAG, TAG);
                    startActivityForResult(intent, TAKECARCODE);
                }
            });
        }
        if (bean.getRentalWay() == 2) {
            holder.car_man_layout.setVisibility(View.VISIBLE);
            holder.car_layout.setBackgroundResource(R.drawable.more_activity_item_selector_no_corners);
            holder.car_man.setText(bean.getDriverName());
            // Packs the messages index, order id and card index into one comma-separated string
            // passed to ChooseCarManUI. Example: the third card gives "2,<id>,2".
            holder.car_man.setTag(position + "," + bean.getId() + "," + flagPosition);
            holder.car_man.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String param = (String) v.getTag();
                    Intent intent = new Intent(context, ChooseCarManUI.class);
                    intent.putExtra(OrderQueryUI.TAG, param);
                    intent.putExtra(ChooseCarManUI.TAG, TAG);
                    startActivityForResult(intent, CARMAN);
                }
            });
        }
        holder.order_id.setText(bean.getOrderCode());
        Date date = DatetimeUtil
                .parseFormatDate("yyyy-MM-dd HH:mm", bean.getCreateDate());
        holder.order_time.setText(DatetimeUtil.toDatetimeString2(date));
        holder.car_back_time.setText(DatetimeUtil.toDatetimeString2(DatetimeUtil
                .parseFormatDate("yyyy-MM-dd HH:mm", bean.getTakeCarDate()))
                + "至"
                + DatetimeUtil.toDatetimeString2(DatetimeUtil
                .parseFormatDate("yyyy-MM-dd HH:mm", bean.getReturnCarDate())));
        holder.car.setText(bean.getVehicleTypeName() + "/" + bean.getCarNumber());

        // Seven comma-separated fields: vehicle type id, store id, list index, rental type, order
        // id, card index, rental way; the whole string is sent to ChoseCarUI.
        holder.car.setTag(bean.getDAVehicleTypeId() + "," + bean.getTakeCarSLStoreId()
                + "," + position + "," + bean.getRentalType() + "," + bean.getId() + "," + flagPosition + "," + bean.getRentalWay());
        holder.car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String param = (String) v.getTag();
                Intent intent = new Intent(context, ChoseCarUI.class);
                intent.putExtra(OrderQueryUI.TAG, param);
                intent.putExtra(ChoseCarUI.TAG, TAG);
                startActivityForResult(intent, CAR);
            }
        });


        view.setPadding(0, 15, 0, 0);
        order_querymsg.addView(view);
    }

    //【待取车】
    private void createTakeView(OrderReturnBean bean, int position) {
        // Take-car card opened with startActivity, so coming back from TakeValidateCarUI here
        // triggers no reload.
        View convertView = inflater.inflate(R.layout.order_query_takecar_layout, null);
        TakeCarViewHolder holder = new TakeCarViewHolder();
        holder.takecar_tv = (TextView) convertView.findViewById(R.id.takecar_tv);
        holder.order_id = (TextView) convertView.findViewById(R.id.takecar_order_id);
        holder.order_time = (TextView) convertView.findViewById(R.id.takecar_order_time);
        holder.car_take_time = (TextView) convertView.findViewById(R.id.takecar_take_time);
        holder.car = (TextView) convertView.findViewById(R.id.takecar_car);

        holder.order_id.setText(bean.getOrderCode());
        Date date = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getCreateDate());
        Date date1 = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getTakeCarDate());
        holder.order_time.setText(DatetimeUtil.toDatetimeString2(date));
        holder.car_take_time.setText(DatetimeUtil.toDatetimeString2(date1));
        holder.car.setText(bean.getVehicleTypeName() + "/" + bean.getCarNumber());

        holder.takecar_tv.setTag(bean);
        holder.takecar_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderReturnBean param = (OrderReturnBean) v.getTag();
                Intent intent = new Intent(context, TakeValidateCarUI.class);
                intent.putExtra(OrderQueryUI.TAG, param);
                intent.putExtra(TakeValidateCarUI.TAG, TAG);
                startActivity(intent);
            }
        });
        order_querymsg.addView(convertView);
    }

    //【待归车】+【已出事故】
    private void createBackCarAndAccidView(OrderReturnBean bean, int position) {
        // Return/accident card. Return goes through startActivityForResult with BACKCARCODE so an
        // OK result reloads the list, while the accident screen is started without a result.
        View convertView = inflater.inflate(R.layout.order_query_backcar_layout, null);
        BackCarViewHolder holder = new BackCarViewHolder();
        holder.order_id = (TextView) convertView.findViewById(R.id.backcar_order_id);
        holder.order_time = (TextView) convertView.findViewById(R.id.backcar_order_time);
        holder.car_take_time = (TextView) convertView.findViewById(R.id.backcar_take_time);
        holder.order_accident = (TextView) convertView.findViewById(R.id.order_accident);
        holder.order_backcar = (TextView) convertView.findViewById(R.id.order_backcar);
        holder.car = (TextView) convertView.findViewById(R.id.backcar_car);

        holder.order_id.setText(bean.getOrderCode());
        Date date = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getCreateDate());
        // The time field named car_take_time shows the return date on this card.
        Date date1 = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getReturnCarDate());
        holder.order_time.setText(DatetimeUtil.toDatetimeString2(date));
        holder.car_take_time.setText(DatetimeUtil.toDatetimeString2(date1));
        holder.car.setText(bean.getVehicleTypeName() + "/" + bean.getCarNumber());

        holder.order_backcar.setTag(bean);
        holder.order_accident.setTag(bean);
        holder.order_backcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderReturnBean param = (OrderReturnBean) v.getTag();
                Intent intent = new Intent(context, BackVlidateCarUI.class);
                intent.putExtra(OrderQueryUI.TAG, param);
                intent.putExtra(BackVlidateCarUI.TAG, TAG);
                startActivityForResult(intent, BACKCARCODE);
            }
        });
        holder.order_accident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderReturnBean param = (OrderReturnBean) v.getTag();
                Intent intent = new Intent(context, AccidentValidateCarUI.class);
                intent.putExtra(OrderQueryUI.TAG, param);
                intent.putExtra(AccidentValidateCarUI.TAG, TAG);
                startActivity(intent);
            }
        });
        convertView.setPadding(0, 15, 0, 0);
        order_querymsg.addView(convertView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CAR and CARMAN patch one card in place. "position" indexes messages and "flagpositon"
        // (spelled as in the key) indexes the card in order_querymsg. A missing extra makes
        // parseInt throw. Example: position "2", flagpositon "2", value "A1" sets the car number
        // of messages[2] and shows "type/A1" on card 2.
        switch (requestCode) {
            case CAR:
                if (resultCode == RESULT_OK && data != null) {
                    int position = Integer.parseInt(data.getStringExtra("position"));
                    int flagpostion = Integer.parseInt(data.getStringExtra("flagpositon"));
                    String value = data.getStringExtra("value");
                    messages.get(position).setCarNumber(value);
                    String carType = messages.get(position).getVehicleTypeName();
                    TextView textView = (TextView) order_querymsg.getChildAt(flagpostion).findViewById(R.id.car);
                    textView.setText(carType + "/" + value);
                }
                break;
            case CARMAN:
                if (resultCode == RESULT_OK && data != null) {
                    int position = Integer.parseInt(data.getStringExtra("position"));
                    int flagpostion = Integer.parseInt(data.getStringExtra("flagpositon"));
                    String value = data.getStringExtra("value");
                    messages.get(position).setDriverName(value);
                    TextView textView = (TextView) order_querymsg.getChildAt(flagpostion).findViewById(R.id.car_man);
                    textView.setText(value);
                }
                break;
            case TAKECARCODE:
                // A successful take-car or return-car result reloads page 1 of the saved query as
                // a refresh, so the handler replaces rows instead of appending; oldpage is also 1,
                // so a failure stays on page 1.
                if (resultCode == RESULT_OK) {
                    refresh = true;
                    load_more = false;
                    currpage = 1;
                    oldpage = currpage;
                    query(SharePOperate.getQueryString(), true);
                }
                break;
            case BACKCARCODE:
                if (resultCode == RESULT_OK) {
                    refresh = true;
                    load_more = false;
                    currpage = 1;
                    oldpage = currpage;
                    query(SharePOperate.getQueryString(), true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes through stopUI and plays the exit animation; super.onBackPressed is not
        // called.
        AboutUI.stopUI(ui);
        overridePendingTransition(0, R.anim.out);
    }

    @Override
    public void finish() {
        // Every finish plays the same slide-out, with no enter animation for the screen
        // underneath.
        super.finish();
        overridePendingTransition(0, R.anim.out);
    }

    @Override
    protected void initMember() {
        histroyBindData();
    }

    /**
     * Binds the adapter and shows the panel only when history exists; with no history,
     * arrayAdapter stays null and the panel keeps the visibility set in the layout.
     */
    private void histroyBindData() {
        if (strs == null || strs.size() <= 0) {
        } else {
            for (int i = 0; i < strs.size(); i++) {
                datas.add(strs.get(i).getCarnumber());
            }
            arrayAdapter = new MyOrderHistoryAdapter();
            histroy_recorde.setAdapter(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();
            kucun_history_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads datas directly, so changes to that list appear after notifyDataSetChanged.
     */
    class MyOrderHistoryAdapter extends BaseAdapter {
        public MyOrderHistoryAdapter() {
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public String getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder = null;
            // A recycled row reuses the holder stored in its tag instead of looking up the
            // TextView again.
            if (convertView == null) {
                holder = new HistoryViewHolder();
                convertView = inflater.inflate(R.layout.list_item_layout, null);
                holder.str_tv = (TextView) convertView.findViewById(R.id.str_tv);
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }
            holder.str_tv.setText(datas.get(position));
            return convertView;
        }
    }

    class HistoryViewHolder {
        TextView str_tv;
    }

    class DispatchViewHolder {
        RelativeLayout title_rlayout;
        TextView order_id;
        TextView order_time;
        TextView car_back_time;
        TextView car;
        TextView car_man;
        TextView takecar_btn;
        LinearLayout time_layout;
        LinearLayout car_layout;
        LinearLayout car_man_layout;
    }

    class TakeCarViewHolder {
        TextView order_id;
        TextView order_time;
        TextView car_take_time;
        TextView car;
        TextView takecar_tv;
    }

    class BackCarViewHolder {
        TextView order_id;
        TextView order_time;
        TextView car_take_time;
        TextView car;
        TextView order_accident;
        TextView order_backcar;
    }

    class ViewHolder {
        TextView shop_room;
        TextView order_type;
        TextView order_id;
        TextView order_time;
        TextView car_back_time;
        TextView car;
        LinearLayout car_man_layout;
        TextView car_man;
        LinearLayout all_back_time_layout;
    }

    /**
     * Request codes for startActivityForResult; BACKCARCODE is also compared with the order status
     * in createView.
     */
    public static final int CAR         = 1;//选车
    public static final int CARMAN      = 2;//选人
    public static final int TAKECARCODE = 3;//取车
    public static final int BACKCARCODE = 4;//还车


    /**
     * Handler message codes: MSG_1 rows parsed, MSG_2 no usable response, MSG_3 server error with
     * its message in obj.
     */
    public static final int MSG_1 = 1;
    public static final int MSG_2 = 2;
    public static final int MSG_3 = 3;

    /**
     * These loader hooks do nothing in this screen; orders come through the task from createTask.
     */
    @Override
    protected void onStartLoader() {

    }

    @Override
    protected byte[] doInBackgroundLoader() {
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

    }
}
