/*
 * Shows a paged, pull-to-refresh list of orders and hands the tapped order back to the calling
 * screen as its result. The first load runs from initMember with a dialog, while pulling down or
 * up resets or advances currpage before getListData checks the network and runs a background task
 * that signs and posts the page request. handleData inspects the reply and posts MSG_1, MSG_2 or
 * MSG_3 to the handler, which merges page_datas into datas, closes the pull gesture and shows
 * prompts. currpage is restored from oldpage on each failure or empty page, and the refresh and
 * load_more flags decide which gesture gets closed.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.bravodex.huizusellv1.pulltorefresh.PullableListView;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择订单
 */
public class ChooseOrderUI extends AbsUI2 {
    public static final String TAG = ChooseOrderUI.class.getSimpleName();

    protected TitleBar titleBar;
    /**
     * Handler codes: MSG_1 means page_datas holds a parsed page, MSG_2 is a generic failure, and
     * MSG_3 is a server error whose text travels in Message.obj.
     */
    public static final int MSG_1 = 1;
    public static final int MSG_2 = 2;
    public static final int MSG_3 = 3;
    /**
     * One-based page to request; oldpage keeps the value from before the last gesture so a failed
     * or empty request can roll back to it.
     */
    int currpage = 1;
    int oldpage = 1;
    /**
     * Set by the pull listeners to say which gesture is pending; both stay false for the first
     * load, which the handler then treats like a refresh.
     */
    boolean refresh = false;
    boolean load_more = false;
    protected AbsTaskHttpWait<String, String, String> task;
    protected GetTokenTask tokenTask;
    MyAdapter adapter;
    List<OrderReturnBean> datas;    //存放Item
    /**
     * Rows of the most recent reply only, filled by handleData and merged into datas by the
     * handler.
     */
    List<OrderReturnBean> page_datas;
    LayoutInflater inflater;
    PullableListView choice_list; // 订单列表
    UserMSg userMSg;
    PullToRefreshLayout order_querymsg; // 刷新控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, ahead of anything the base setup does with the
        // views.
        setContentView(R.layout.choice_order_layout);
        super.onCreate(savedInstanceState);
    }

    /**
     * The loader hooks do nothing; data comes through the HTTP task built in createTask instead.
     */
    @Override
    protected void onStartLoader() {
    }

    @Override
    protected byte[] doInBackgroundLoader() {
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
    }

    @Override
    protected void initControl() {
        // titleBar is created here, attached in initMember and titled in onAttachedToWindow.
        titleBar = new TitleBar();

        datas = new ArrayList<OrderReturnBean>();
        inflater = LayoutInflater.from(context);

        choice_list = (PullableListView) findViewById(R.id.choice_list);
        order_querymsg = (PullToRefreshLayout) findViewById(R.id.order_querymsg);
    }

    @Override
    protected void initControlEvent() {

        order_querymsg.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refresh = true;
                load_more = false;
                // Remember the page in view, then restart from page 1; at page 3, for example, a
                // failed refresh puts currpage back to 3.
                oldpage = currpage;
                currpage = 1;
                getListData(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                load_more = true;
                refresh = false;
                oldpage = currpage;
                // Advance only when something is already listed; with an empty list, load-more
                // asks for page 1 again.
                if (datas != null && datas.size() > 0) { // 如果list集合有数据的情况下
                    currpage++;
                } else {
                    currpage = 1;
                }
                getListData(false); // 参数为true时 是有弹出窗的
            }
        });

        choice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //返回到上一个页面
                Intent intent = new Intent();
                // The chosen order goes back under the TAG key with RESULT_OK before the screen
                // closes.
                intent.putExtra(TAG, datas.get(position));
                setResult(RESULT_OK, intent);
                stopUI(ui);
            }
        });
    }

    @Override
    protected void initMember() {
        super.addFgm(R.id.titleBar, titleBar);
        super.setSlideFinishEnabled(false); // 是否关闭右滑关闭跳转界面功能
        // The first load shows the wait dialog; the pull gestures pass false so only the pull
        // indicator shows.
        getListData(true);
    }

    /**
     * Checks connectivity, then builds a new task and runs it; bool only decides whether the wait
     * dialog appears.
     */
    private void getListData(boolean bool) {
        NetworkState nState = new NetworkState(ui);
        if (!nState.isConnected()) {
            Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
            Prompt.showWarning(ui, "请检查网络");
            // Offline: roll the page back and close whichever pull gesture started this call with
            // the failure code 1.
            currpage = oldpage;
            if (refresh) {
                order_querymsg.refreshFinish(1);
            } else if (load_more) {
                order_querymsg.loadmoreFinish(1);
            }
            return;
        }
        // createTask replaces task on each call, so every request gets its own task object.
        createTask();
        if (task != null) {
            task.setDialogShowable(bool); // 是否弹出加载窗,
            task.setDialogCloseable(false); // 是否能按返回键取消
            task.execute(new String[]{""});
        }

    }

    /**
     * Builds the task that fetches page currpage, with the order filter in the POST body and the
     * token plus a signature in the URL query.
     */
    private void createTask() {
        // 初始化任务并执行
        task = new AbsTaskHttpWait<String, String, String>(ui) {
            @Override
            protected String doInBackground(String... params) {
                OrderParamBean bean = new OrderParamBean();
                CocantBean cocantBean = new CocantBean();
                // The user is read inside the background work, so companyId belongs to whoever is
                // logged in when the request runs.
                userMSg = UserOperate.getCurrentUserInfo(); // 获取当前用户信息
                bean.setCompanyId(userMSg.getCompanyID());
                // Fixed filter value 3 and ten rows per page; currpage is read when the task runs,
                // after the listener has already changed it.
                bean.setAppTabStatus(3);
                bean.setPageIndex(currpage);
                bean.setPageSize(10);

                cocantBean.setCs("6");
                cocantBean.setToken(SharePOperate.getTokeString());
                // cs and the token are URL-encoded into the query appended to the order URL.
                String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");

                // 拼接sign
                String loginurl = HTTPURL.getAllOrder() + parame;      // 取到签名 还得进行md5加密
                // The signature is an MD5 of the whole URL so far, made with a fixed key, and is
                // appended as the sign parameter.
                String sign = MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
                String urlString = loginurl + "&sign=" + sign;

                String urlParame = BeanTool.toURLEncoder(bean, "utf-8"); // 把参数改完url参数形式
                // The filter is sent as a form-encoded body in the header charset, and the reply
                // bytes are converted from the server text charset to the local one.
                byte[] rs = http.doPost(urlString, Charset.string2Bytes(urlParame, http.getConfig().getHeader().getCharset()));
                String resultText = Charset.convertString(rs, HttpRam.getTextcharset(),
                        HttpRam.getLocalcharset());
                return resultText;
            }

            @Override
            protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
                // Rolls the page back so the next gesture asks for the same page again.
                currpage = oldpage;
            }

            @Override
            protected void onPostExecute(String result) {
                // handleData runs before the base onPostExecute and reports only through handler
                // messages.
                handleData(result);
                super.onPostExecute(result);
            }
        };
    }

    /**
     * Picks the handler message: an empty reply gives MSG_2, code "0" with a rows array gives
     * MSG_1 with page_datas set, code "0" without rows gives MSG_2, any other code gives MSG_3
     * with the server msg, and no error bean gives MSG_2.
     */
    protected void handleData(String result) {
        // 进行token验证
        if (result != null && result.length() > 0) {
            // A bare reply of "100" or "200" starts a token fetch through GetTokenTask, and the
            // reply still goes on to the checks below.
            if (result.equals("100") || result.equals("200")) {
                tokenTask = new GetTokenTask(ui);
                if (tokenTask != null) {
                    tokenTask.getToken(); // 进行token验证
                }
            }
        } else {
            handler.sendEmptyMessage(MSG_2);
            return;
        }
        NewsDetailBean errorBean = HttpOperate.getErrorMsg(context, result);
        if(errorBean != null){
            String msgString = errorBean.getMsg();
            if(errorBean.getCode() != null && errorBean.getCode().equals("0")){
                //请求成功
                JSONObject jso = JSON.parseObject(result);
                // rows is parsed into OrderReturnBean objects; a reply whose rows holds three
                // orders, for example, gives page_datas of size 3.
                JSONArray jArray = jso.getJSONArray("rows");
                if (jArray != null) {
                    page_datas = JSON.parseArray(jArray.toJSONString(), OrderReturnBean.class);
                    handler.sendEmptyMessage(MSG_1);
                } else {
                    handler.sendEmptyMessage(MSG_2);
                    return;
                }
            }else {
                // The server text rides in obj so the handler can show it.
                Message message=Message.obtain();
                message.obj=msgString;
                message.what=MSG_3;
                handler.sendMessage(message);
                return;
            }
        }else{
            handler.sendEmptyMessage(MSG_2);
            return;
        }

    }

    /**
     * Created along with the activity, so messages are handled on the main thread, where the list
     * and prompts can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_1:
                    if (page_datas != null && datas != null) {

                        // Anything but load-more, including the first load, replaces the list
                        // instead of appending to it.
                        if (!load_more) {
                            // 这是刷新动作 else 是加载更多
                            datas.clear();
                        }
                        if (page_datas.size() > 0) {
                            datas.addAll(page_datas);
                            // The adapter is made on the first non-empty page and then kept; later
                            // pages only change datas.
                            if (adapter == null) {
                                adapter = new MyAdapter(); // 初始化list
                                choice_list.setAdapter(adapter); // 向listview设置adapter
                            }
                            if (refresh) {
                                order_querymsg.refreshFinish(0);
                            } else if (load_more) {
                                order_querymsg.loadmoreFinish(0);
                            }

                        } else {
                            // Empty page: a load-more from page 2 that asked for page 3 and found
                            // nothing returns currpage to 2.
                            currpage = oldpage;
                            if (refresh) {
                                order_querymsg.refreshFinish(0);
                                Prompt.showWarning(context, "没有数据！");
                            } else if (load_more) {
                                order_querymsg.loadmoreFinish(0);
                                Prompt.showWarning(context, "没有更多数据了！");
                            } else {
                                Prompt.showWarning(context, "没有数据！");
                            }

                        }
                        // Notifying after a cleared, empty refresh also empties the rows on
                        // screen.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged(); // 更新list
                        }
                    } else {
                        currpage = oldpage;
                        if (refresh) {
                            order_querymsg.refreshFinish(1);
                            Prompt.showError(context, "刷新失败！");
                        } else if (load_more) {
                            order_querymsg.loadmoreFinish(1);
                            Prompt.showError(context, "获取数据失败！");
                        } else {
                            Prompt.showError(context, "获取数据失败！");
                        }
                    }
                    break;
                case MSG_2:
                    // Same handling as a null page in MSG_1: roll back, close the gesture with
                    // code 1 and show an error.
                    currpage = oldpage;
                    if (refresh) {
                        order_querymsg.refreshFinish(1);
                        Prompt.showError(context, "刷新失败！");
                    } else if (load_more) {
                        order_querymsg.loadmoreFinish(1);
                        Prompt.showError(context, "获取数据失败！");
                    } else {
                        Prompt.showError(context, "获取数据失败！");
                    }
                    break;
                case MSG_3:
                    String msgString=(String) msg.obj;
                    // The server text is shown first; on a refresh a fixed failure prompt follows
                    // it.
                    Prompt.showError(context, msgString);
                    currpage = oldpage;
                    if (refresh) {
                        order_querymsg.refreshFinish(1);
                        Prompt.showError(context, "刷新失败！");
                    } else if (load_more) {
                        order_querymsg.loadmoreFinish(1);
                        if (msgString == null || msgString.length() <= 0) {
                            Prompt.showError(context, "获取数据失败！");
                        } else {
                            Prompt.showError(context, msgString);
                        }

                    } else {
                        if (msgString == null || msgString.length() <= 0) {
                            Prompt.showError(context, "获取数据失败！");
                        } else {
                            Prompt.showError(context, msgString);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        titleBar.setTitle("订单列表");
        // The left view at index 1 acts as back and closes the screen without setting a result.
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {     // 返回按钮监听事件
            @Override
            public void onClick(View v) {
                stopUI(ui);
            }
        });
        super.onAttachedToWindow();
    }

    /**
     * Reads datas directly, so it must be notified after every change to that list.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public OrderReturnBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup nparent) {
            // Rows are recycled: a view is inflated only when convertView is null, and its
            // TextView is kept in a ViewHolder tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_layout, null);
                holder.str_tv = (TextView) convertView.findViewById(R.id.str_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text style is reapplied on every bind; each row shows the order code with the car
            // number in parentheses, so code A1 with number B2 reads A1(B2).
            holder.str_tv.setTextSize(18);
            holder.str_tv.setPadding(15, 15, 0, 15);
            holder.str_tv.setTextColor(Color.parseColor("#3E3E3E"));

            holder.str_tv.setText(datas.get(position).getOrderCode() + "(" + datas.get(position).getCarNumber() + ")");
            return convertView;
        }
    }

    /**
     * Holds the single TextView of list_item_layout so binding a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView str_tv;
    }

}
