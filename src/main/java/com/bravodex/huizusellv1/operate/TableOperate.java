/*
 * Builds and adjusts tables made of TableLayout rows of TextView cells. It offers factories for
 * centred, black, 14sp cells, a routine that matches column widths between a header table and a
 * content table, bulk text-size changes, row highlighting and number or percent formatting. Most
 * methods cast each row to TableRow and each cell to TextView, so the tables must hold only those
 * types. Every method used here is static and keeps no state between calls.
 */
package com.bravodex.huizusellv1.operate;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.tools.util.Log;

import java.text.DecimalFormat;

/**
 * Description:TableView操作工具类
 */
public class TableOperate
{
    /** 日志显示标记  */
    private static final String TAG = TableOperate.class.getSimpleName();

    public static final int ROW_MIN = 50;
    public static final int ROW_MAX = 200;

    Context context = null;


    /**
     * 功能：　创建表格列头条目
     * @param　context 应用上下文
     * @return　返回生成的实例对象　
     */
    public static TextView createTableHeaderView(Context context)
    {
        // Built the same way as createTableContentView; the header and content cells differ in
        // nothing but the method used.
        TextView textView = new TextView(context);

        //居中显示
        textView.setGravity(Gravity.CENTER);

        //设置默认的字体大小
        textView.setTextSize(getMinTextSize());
        // setTextSize with a bare number takes scaled pixels, so the cell text is 14sp, from
        // getMinTextSize.
        textView.setTextColor(getTextColor(context));


        //设置内部填充,用于各TextView之间拉开距离
        setMyPadding(textView);
        return textView;
    }


    /**
     * 功能：　创建表格的内容条目
     * @param　context 应用上下文
     * @return　返回生成的实例对象　
     */
    public static TextView createTableContentView(Context context)
    {
        TextView textView = new TextView(context);
        //居中显示
        textView.setGravity(Gravity.CENTER);

        //设置默认的字体大小
        textView.setTextSize(getMinTextSize());
        textView.setTextColor(getTextColor(context));

        //设置内部填充
        setMyPadding(textView);
        return textView;
    }




    /**
     * 功能：　创建内部不需要设置Padding的内容条目
     * @param　context 应用上下文
     * @return　返回生成的实例对象　
     */
    public static TextView createTableNoPadding(Context context)
    {
        // Unlike the two factories above, this cell gets no side padding and is cut to one line
        // with a trailing ellipsis.
        TextView textView = new TextView(context);
        //居中显示
        textView.setGravity(Gravity.CENTER);
        //设置默认的字体大小
        textView.setTextSize(getMinTextSize());
        textView.setTextColor(getTextColor(context));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        return textView;
    }



    /**
     * 设置内部填充,用于各TextView之间拉开距离
     */
    public static void setMyPadding(TextView textView)
    {
        // 40 raw pixels on the left and right, not scaled for screen density, so the gap looks
        // narrower on denser screens.
        textView.setPadding(40, 0, 40, 0);
    }





    /**
     * 获取TextView的字体大小
     */
    public static int getTextSize()
    {
        // Returns the same value as getMinTextSize; the cell factories use getMinTextSize.
        return 14;
    }


    public static int getTextColor(Context cx)
    {
        return cx.getResources().getColor(R.color.black);
    }


    /**
     * 删除表格中所有行的数据
     */
    public static void clearTable(TableLayout table)
    {
        if(table != null)
        {
            // Removes every row, including any header row held in the same table.
            table.removeAllViews();
        }
    }


    /**
     * 更新表格的宽度
     */
    public static void updateTableWidth(TableLayout table1, int table1Row, TableLayout table2)
    {
        // Each missing piece is logged and the method returns without changing any width.
        if(null == table1)
        {
            Log.exception(TAG, "table1 == null");
        }
        else if(null == table2)
        {
            Log.exception(TAG, "table2 == null");
        }
        else
        {
            /** 标题表指定行　*/
            TableRow tableRow1 = (TableRow)table1.getChildAt(table1Row);

            if(null == tableRow1)
            {
                Log.exception(TAG, "tableRow1 == null");
            }
            else
            {
                // The column count comes from the chosen row of table1 and is also used for
                // table2.
                int count = tableRow1.getChildCount();

                Log.e(TAG, "updateTableWidth():count:" + count);

                if(count > 0)
                {
                    /** 标题表指定行的每列宽度  */
                    int[] tableRow1WidthList = new int[count];

                    for(int i = 0; i < count; i++)
                    {
                        TextView textView1 = (TextView)tableRow1.getChildAt(i);

                        if(null != textView1)
                        {
                            // getWidth is 0 until the views have been laid out, so this must run
                            // after layout or every width compares as 0.
                            tableRow1WidthList[i] = textView1.getWidth();
                        }
                    }


                    /** 内容表的第0行　*/
                    TableRow tableRow2 = (TableRow)table2.getChildAt(0);

                    if(null == tableRow2)
                    {
                        Log.exception(TAG, "tableRow2 == null");
                    }
                    else
                    {
                        // Only row 0 of table2 is read. If it has fewer cells than the count,
                        // getChildAt returns null for the missing index and that width stays 0.
                        int[] tableRow2WidthList = new int[count];

                        for(int i = 0; i < count; i++)
                        {
                            TextView textView2 = (TextView)tableRow2.getChildAt(i);

                            if(null != textView2)
                            {
                                tableRow2WidthList[i] = textView2.getWidth();
                            }
                        }

                        //两表对应列取较大的宽度
                        for(int i = 0; i < count; i++)
                        {
                            // Each column takes the larger width. For example, a header of 120
                            // against content of 90 sets the content cell to 120, and a header of
                            // 80 against content of 150 sets the header cell to 150. On a tie the
                            // content cell is set to the same width. Other content rows follow,
                            // because a TableLayout sizes each column to its widest cell.
                            if(tableRow1WidthList[i] >= tableRow2WidthList[i])
                            {
                                TextView textView2 = (TextView)tableRow2.getChildAt(i);

                                if(null != textView2)
                                {
                                    textView2.setWidth(tableRow1WidthList[i]);
                                }
                            }
                            else
                            {
                                TextView textView1 = (TextView)tableRow1.getChildAt(i);

                                if(null != textView1)
                                {
                                    textView1.setWidth(tableRow2WidthList[i]);
                                }
                            }
                        }

                    }

                }
                else
                {
                    Log.exception(TAG, "count <= 0");
                }

            }

        }

    }



    public static void updateTableHeight(TableLayout table1, TableLayout table2)
    {

    }



    /**
     * 设置TableView的字体大小
     */
    public static void updateTableTextSize(TableLayout table, int unit, int size)
    {
        if(table != null)
        {
            int rowCount = table.getChildCount();

            Log.e(TAG,"rowCount:" + rowCount);

            for(int i = 0; i < rowCount; i++)
            {
                TableRow row = (TableRow)table.getChildAt(i);

                if(row != null)
                {
                    int childCount = row.getChildCount();

                    Log.e(TAG, "childCount:" + childCount);

                    for(int j = 0; j < childCount; j++)
                    {
                        TextView cell = (TextView)row.getChildAt(j);

                        if(cell != null)
                        {
                            // A unit of 0 or less uses sp; any positive unit is passed on to
                            // setTextSize(int, float) as a TypedValue unit constant.
                            if(unit <= 0 )
                                cell.setTextSize(size);
                            else
                                cell.setTextSize(unit, size);

                            // Each cell and then the whole table are invalidated so that the new
                            // size is redrawn.
                            cell.invalidate();
                        }
                    }
                }

            }
            table.invalidate();
        }
    }



    /**
     * 表格数据处理
     */
    public static String setLength(String str)
    {
        // There are three cases. Null gives "". Text containing "%" is returned unchanged.
        // Anything else is parsed and rounded to two decimals, so "3.14159" gives "3.14" and "2"
        // gives "2.00". Non-numeric text throws NumberFormatException.
        String item_str = "";

        if(str == null)
        {
            Log.e(TAG, "str === null");
            item_str = "";
        }
        else if(str.indexOf("%") != -1)
        {
            Log.e(TAG, "indexOf(\"%\")");
            item_str = str;
        }
        else
        {
            Double data = Double.valueOf(str);
            //四舍五入(保留两位小数)
            String format = "%.2f";
            // String.format uses the default locale, so the decimal separator may be a comma on
            // some devices.
            item_str = (String.format(format, data));
        }

        return item_str;
    }




    /**
     * 处理百分比数据
     */
    public static String doubleToPercentString(double value)
    {
        // For example, 0.12345 becomes 12.345, is rounded to 12.35 and printed as "12.35%"; 0.05
        // becomes 5.0 and is printed as "5.0%", because the pattern keeps at least two significant
        // digits.
        double doub = formatRound(value * 100);
        return formatDecimals2End(doub) + "%";
    }

    //四舍五入保留两位小数
    public static double formatRound(double num)
    {
        // Scales by 100, rounds with Math.round and scales back; for example, 3.14159 becomes
        // 314.159, rounds to 314 and returns 3.14. Halves round toward positive infinity, so -2.5
        // before scaling becomes -2.
        long n = Math.round(num * 100);
        return (n / 100.0);
    }

    public static String formatDecimals2End(double num)
    {
        // 保留2至4位有效数字
        DecimalFormat decimalFormat = new DecimalFormat("@@##");
        return decimalFormat.format(num);
    }



    /**
     * 功能：指定对应行高亮显示
     */
    public static void highLight(TableLayout table, View view, int rowBefore)
    {
        if(table != null && view != null)
        {
            // rowBefore is the index of the previously highlighted row; each of its cells has its
            // background cleared first.
            TableRow tableRowRBefore = (TableRow)table.getChildAt(rowBefore);

            if(tableRowRBefore != null)
            {
                int Content_Column_Count = tableRowRBefore.getChildCount();

                for(int columnIndex = 0; columnIndex < Content_Column_Count; columnIndex++)
                {
                    TextView cell = (TextView)tableRowRBefore.getChildAt(columnIndex);
                    cell.setBackgroundDrawable(null);
                }


                // The view's id is used as the index of the row to highlight; a negative id, such
                // as View.NO_ID, only clears the old row.
                if(view.getId() >= 0 )
                {
                    int LineId = view.getId();
                    // The row at that index must exist and have at least as many cells as
                    // rowBefore, since its column count is reused here.
                    TableRow tableRowRight = (TableRow)table.getChildAt(LineId);

                    for(int columnIndex = 0; columnIndex < Content_Column_Count; columnIndex++)
                    {
                        TextView cell = (TextView)tableRowRight.getChildAt(columnIndex);
                        cell.setBackgroundColor(0x5000FF00);
                    }
                }

            }
            else
            {
                Log.e(TAG, "tableRowRBefore == null");
            }


        }
        else
        {
            Log.e(TAG, "highLight()  table == null || view == null");
        }
    }


    /**
     * 设置所有列头的颜色
     * */
    public static void setHeaderColor(Context context, TableLayout table)
    {
        if(null == table)
        {
            Log.e(TAG, "TableLayout ===  null");
        }
        else if(null == context)
        {
            Log.e(TAG, "context ===  null");
        }
        else
        {
            // Despite the name, every cell in every row is recoloured, not only the header row.
            int count = table.getChildCount();

            Log.e(TAG, "table count ==" + count);

            for(int i = 0; i < count; i++)
            {
                TableRow tabRow = (TableRow)table.getChildAt(i);

                // Every child must be a non-null TableRow; any other view throws here.
                int c = tabRow.getChildCount();

                for(int j = 0; j < c; j++)
                {
                    TextView textView = (TextView)tabRow.getChildAt(j);
                    //这一句将列头的颜色作了改变
                    textView.setTextColor(getTextColor(context));

                }

            }

        }

    }


    public static double setPercentStringToDouble(String str)
    {
        double result = 0;

        // Text without "%" returns 0. Only the last character is removed, so the "%" must be the
        // final character. For example, "12.5%" gives 0.125, and "1,234%" with its comma (ASCII or
        // full-width) removed gives 12.34.
        if(str != null && str.indexOf("%") != -1)
        {
            String strDouble = str.substring(0, str.length()-1).replace(",", "").replace("，","");
            result = Double.valueOf(strDouble) / 100;
        }

        return result;
    }



    /** 字体（大）  */
    public static int getMaxTextSize()
    {
        return 18;
    }

    /** 字体（中）  */
    public static int getMidTextSize()
    {
        return 16;
    }

    /** 字体（小）  */
    public static int getMinTextSize()
    {
        return 14;
    }


    public static int sp2px(Context context, float spValue)
    {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;

        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 14sp at a scaledDensity of 2.625 is 36.75 + 0.5 = 37.25, which gives 37.
        return (int)(spValue * fontScale + 0.5f);
    }
}
