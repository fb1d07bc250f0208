/*
 * Shows a fixed grid of 33 car-damage part labels, lets the user toggle up to three of them, and
 * hands the chosen beans back to the calling screen when the right title-bar button is tapped.
 * initControl creates the lists and fills the catalogue, initMember attaches the adapter, and
 * onAttachedToWindow wires the title-bar buttons. The adapter draws each cell and routes taps to
 * the shared click listener, which edits the selection list and recolours the tapped cell. Both
 * sides rely on each catalogue entry's item value being equal to its grid position.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.XRReturnBean;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车损部位
 */
public class ChooseCarSSUI extends AbsUI2{
    public static final String TAG = ChooseCarSSUI.class.getSimpleName();
    public static final int MSG_1 = 1;
    public static final int MSG_2 = 2;
    public static final int MSG_3 = 3;
    protected TitleBar titleBar;
    GridView ss_grid;
    List<Integer> ss_lists;
    MyGridViewAdapter adapter;
    /**
     * Current selection, holding zero to three beans that are always taken from datas; it decides
     * cell highlighting and is the list returned to the caller.
     */
    List<XRReturnBean> valus;
    /**
     * Fixed catalogue, where index n holds the bean whose item value is n; highlighting and
     * removal both depend on that match.
     */
    List<XRReturnBean> datas;
    /**
     * Set by the click listener when the tapped cell was already selected and got removed; it
     * decides whether to warn or add afterwards.
     */
    boolean isadd = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.choose_ss_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {
        titleBar = new TitleBar();
        ss_lists = new ArrayList<Integer>();
        valus = new ArrayList<XRReturnBean>();
        datas = new ArrayList<XRReturnBean>();
        ss_grid = (GridView) findViewById(R.id.ss_grid);
        initDatas();
    }
    /**
     * Builds 33 beans with item values 0 to 32, for example position 12 is 左前车门 with value 12, so
     * datas.get(n).getItemValue() equals n.
     */
    private void initDatas(){
        XRReturnBean xrReturnBean = new XRReturnBean();
        xrReturnBean.setItemText("前杠");
        xrReturnBean.setItemValue(0);
        XRReturnBean xrReturnBean1 = new XRReturnBean();
        xrReturnBean1.setItemText("车前灯和前叶子");
        xrReturnBean1.setItemValue(1);
        XRReturnBean xrReturnBean2 = new XRReturnBean();
        xrReturnBean2.setItemText("引擎盖");
        xrReturnBean2.setItemValue(2);
        XRReturnBean xrReturnBean3 = new XRReturnBean();
        xrReturnBean3.setItemText("车前镜");
        xrReturnBean3.setItemValue(3);
        XRReturnBean xrReturnBean4 = new XRReturnBean();
        xrReturnBean4.setItemText("车顶");
        xrReturnBean4.setItemValue(4);
        XRReturnBean xrReturnBean5 = new XRReturnBean();
        xrReturnBean5.setItemText("车后镜");
        xrReturnBean5.setItemValue(5);
        XRReturnBean xrReturnBean6 = new XRReturnBean();
        xrReturnBean6.setItemText("车尾箱");
        xrReturnBean6.setItemValue(6);
        XRReturnBean xrReturnBean7 = new XRReturnBean();
        xrReturnBean7.setItemText("车后灯和后叶子");
        xrReturnBean7.setItemValue(7);
        XRReturnBean xrReturnBean8 = new XRReturnBean();
        xrReturnBean8.setItemText("后杠");
        xrReturnBean8.setItemValue(8);
        XRReturnBean xrReturnBean9 = new XRReturnBean();
        xrReturnBean9.setItemText("左前杠");
        xrReturnBean9.setItemValue(9);
        XRReturnBean xrReturnBean10 = new XRReturnBean();
        xrReturnBean10.setItemText("左前叶子");
        xrReturnBean10.setItemValue(10);
        XRReturnBean xrReturnBean11 = new XRReturnBean();
        xrReturnBean11.setItemText("左前车轮");
        xrReturnBean11.setItemValue(11);
        XRReturnBean xrReturnBean12= new XRReturnBean();
        xrReturnBean12.setItemText("左前车门");
        xrReturnBean12.setItemValue(12);
        XRReturnBean xrReturnBean13 = new XRReturnBean();
        xrReturnBean13.setItemText("左前镜");
        xrReturnBean13.setItemValue(13);
        XRReturnBean xrReturnBean14= new XRReturnBean();
        xrReturnBean14.setItemText("左后车门");
        xrReturnBean14.setItemValue(14);
        XRReturnBean xrReturnBean15 = new XRReturnBean();
        xrReturnBean15.setItemText("左后镜");
        xrReturnBean15.setItemValue(15);
        XRReturnBean xrReturnBean16 = new XRReturnBean();
        xrReturnBean16.setItemText("左后叶子");
        xrReturnBean16.setItemValue(16);
        XRReturnBean xrReturnBean17 = new XRReturnBean();
        xrReturnBean17.setItemText("左后车轮");
        xrReturnBean17.setItemValue(17);
        XRReturnBean xrReturnBean18 = new XRReturnBean();
        xrReturnBean18.setItemText("左后杠");
        xrReturnBean18.setItemValue(18);
        XRReturnBean xrReturnBean19 = new XRReturnBean();
        xrReturnBean19.setItemText("右后车轮");
        xrReturnBean19.setItemValue(19);
        XRReturnBean xrReturnBean20 = new XRReturnBean();
        xrReturnBean20.setItemText("右后叶子");
        xrReturnBean20.setItemValue(20);
        XRReturnBean xrReturnBean21 = new XRReturnBean();
        xrReturnBean21.setItemText("右前车门");
        xrReturnBean21.setItemValue(21);
        XRReturnBean xrReturnBean22 = new XRReturnBean();
        xrReturnBean22.setItemText("右前镜");
        xrReturnBean22.setItemValue(22);
        XRReturnBean xrReturnBean23 = new XRReturnBean();
        xrReturnBean23.setItemText("右后车门");
        xrReturnBean23.setItemValue(23);
        XRReturnBean xrReturnBean24 = new XRReturnBean();
        xrReturnBean24.setItemText("右后镜");
        xrReturnBean24.setItemValue(24);
        XRReturnBean xrReturnBean25 = new XRReturnBean();
        xrReturnBean25.setItemText("右前车轮");
        xrReturnBean25.setItemValue(25);
        XRReturnBean xrReturnBean26 = new XRReturnBean();
        xrReturnBean26.setItemText("右前叶子");
        xrReturnBean26.setItemValue(26);
        XRReturnBean xrReturnBean27 = new XRReturnBean();
        xrReturnBean27.setItemText("右前杠");
        xrReturnBean27.setItemValue(27);
        XRReturnBean xrReturnBean28 = new XRReturnBean();
        xrReturnBean28.setItemText("右倒车镜");
        xrReturnBean28.setItemValue(28);
        XRReturnBean xrReturnBean29 = new XRReturnBean();
        xrReturnBean29.setItemText("右后杠");
        xrReturnBean29.setItemValue(29);
        XRReturnBean xrReturnBean30= new XRReturnBean();
        xrReturnBean30.setItemText("右挡板");
        xrReturnBean30.setItemValue(30);
        XRReturnBean xrReturnBean31 = new XRReturnBean();
        xrReturnBean31.setItemText("左挡板");
        xrReturnBean31.setItemValue(31);
        XRReturnBean xrReturnBean32 = new XRReturnBean();
        xrReturnBean32.setItemText("左倒车镜");
        xrReturnBean32.setItemValue(32);
        // Append order must follow the item values; reordering these lines would make highlights
        // and removals hit the wrong cell.
        datas.add(xrReturnBean);
        datas.add(xrReturnBean1);
        datas.add(xrReturnBean2);
        datas.add(xrReturnBean3);
        datas.add(xrReturnBean4);
        datas.add(xrReturnBean5);
        datas.add(xrReturnBean6);
        datas.add(xrReturnBean7);
        datas.add(xrReturnBean8);
        datas.add(xrReturnBean9);
        datas.add(xrReturnBean10);
        datas.add(xrReturnBean11);
        datas.add(xrReturnBean12);
        datas.add(xrReturnBean13);
        datas.add(xrReturnBean14);
        datas.add(xrReturnBean15);
        datas.add(xrReturnBean16);
        datas.add(xrReturnBean17);
        datas.add(xrReturnBean18);
        datas.add(xrReturnBean19);
        datas.add(xrReturnBean20);
        datas.add(xrReturnBean21);
        datas.add(xrReturnBean22);
        datas.add(xrReturnBean23);
        datas.add(xrReturnBean24);
        datas.add(xrReturnBean25);
        datas.add(xrReturnBean26);
        datas.add(xrReturnBean27);
        datas.add(xrReturnBean28);
        datas.add(xrReturnBean29);
        datas.add(xrReturnBean30);
        datas.add(xrReturnBean31);
        datas.add(xrReturnBean32);
    }
    @Override
    protected void initControlEvent() {

    }

    @Override
    protected void initMember() {
        Log.i(TAG, "initMember()");
        // The title bar is handed to the base class with the titleBar container id before its
        // views are configured in onAttachedToWindow.
        addFgm(R.id.titleBar, titleBar);
        setSlideFinishEnabled(false);
        adapter = new MyGridViewAdapter();
        ss_grid.setAdapter(adapter);
        // The adapter reads datas directly, so the grid shows all 33 labels as soon as it is
        // attached.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onAttachedToWindow() {
        // The title bar's views are set up here rather than in initMember, so they are only
        // touched once the window is attached.
        titleBar.setTitle("车辆损伤部位");
        titleBar.setViewVisibility(titleBar.getRightView(1), true);
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 结束界面
                AbsUI.stopUI(ui);
            }
        });
        titleBar.getRightView(1).setText("完成");
        titleBar.getRightView(1).setBackgroundResource(R.drawable.date_btn_query_selector);
        titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent();
                // The cast holds because initControl created valus as an ArrayList; the caller
                // reads it under the key TAG, and an empty selection comes back as an empty list
                // with RESULT_OK.
                intent.putParcelableArrayListExtra(TAG, (ArrayList<? extends Parcelable>) valus);
                setResult(RESULT_OK,intent);
                AbsUI.stopUI(ui);
            }
        });
        super.onAttachedToWindow();
    }

    class ViewHolder
    {
        TextView gird_item;
    }
    class MyGridViewAdapter extends BaseAdapter
    {
        private LayoutInflater Inflater;
        public MyGridViewAdapter()
        {
            // Uses the context field inherited from the base screen.
            Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount()
        {
            return datas.size();
        }
        @Override
        public Object getItem(int position)
        {
            return datas.get(position);
        }
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
           // A fresh view is inflated on every call instead of reusing convertView, so each cell
           // starts from the layout's default background and only selected cells are recoloured
           // below.
           View view =Inflater.inflate(R.layout.xr_item_layout, null);
            TextView gird_item = (TextView) view.findViewById(R.id.grid_item);
            // Scans the at most three selected beans; a cell is highlighted when a selected item
            // value equals its position, for example valus holding value 5 highlights the sixth
            // cell.
            if (valus!=null && valus.size()>0){
                for (int i = 0; i < valus.size(); i++) {
                    if (valus.get(i).getItemValue()==position){
                        gird_item.setBackgroundResource(R.drawable.choose_click);
                    }
                }
            }
            // The position is stored as a string tag so the shared listener can recover which
            // catalogue entry the cell shows.
            gird_item.setTag(position+"");
            gird_item.setText(datas.get(position).getItemText());
            gird_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every cell delegates to the single listener below, so the selection rules
                    // live in one place.
                    click.onClick(v);
                }
            });
            return view;
        }
    }
    /**
     * Toggles the tapped cell in valus and sets its background directly, without notifying the
     * adapter; a later rebind derives the same highlighting from valus.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reset on every tap so a previous removal does not suppress this tap's add or
            // warning.
            isadd = false;
            String itemString = (String) v.getTag();
            // Parses the tag written in getView back to the catalogue index.
            int position = Integer.parseInt(itemString);
            if (valus != null) {
                // 已选满三项时只允许取消选择
                if (valus.size() > 2) {
                    // With three selected, only deselection is allowed: with 0, 5 and 12 selected,
                    // tapping 5 removes it and leaves two, while tapping 9 matches nothing and
                    // triggers the warning.
                    for (int i = 0; i < valus.size(); i++) {
                        if (valus.get(i).getItemValue()==position){
                            v.setBackgroundResource(R.drawable.choose_normal);
                            // Removes the catalogue instance for this position; selections are
                            // only ever added from datas, so that same object is the one held in
                            // valus.
                            valus.remove(datas.get(position));
                            isadd = true;
                        }
                    }
                        if (!isadd) {
                            Prompt.showWarning(context, "最多只能选三项！");
                        }
                } else {
                    // Below three, a tap toggles: if the position is already selected it is
                    // removed, otherwise it is added.
                    for (int i = 0; i < valus.size(); i++) {
                        if (valus.get(i).getItemValue()==position){
                            v.setBackgroundResource(R.drawable.choose_normal);
                            valus.remove(datas.get(position));
                            isadd = true;
                        }
                    }
                        if(!isadd){
                            // For example, with nothing selected, tapping position 3 adds 车前镜 and
                            // marks the cell with choose_click.
                            valus.add(datas.get(position));
                            v.setBackgroundResource(R.drawable.choose_click);
                        }

                }
            }
        }
    };
    @Override
    protected void onStartLoader() {

    }

    @Override
    protected byte[] doInBackgroundLoader() {
        // Returns null because this screen fetches nothing, so there is no loader data to process.
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
    }
}
