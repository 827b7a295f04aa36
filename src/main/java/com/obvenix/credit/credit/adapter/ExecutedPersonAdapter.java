/*
 * Binds each ExecutedPersonInfo to a list row, writing fixed Chinese captions next to the court,
 * filing date, case number, amount and status of one record. convert runs for each row the
 * CommonAdapter shows and numbers the rows from 1 by position. The filing date goes through
 * bindDate, which rewrites a dash-separated date in the Chinese year-month-day form.
 */
package com.obvenix.credit.credit.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.obvenix.credit.R;
import com.obvenix.credit.credit.bean.ExecutedPersonInfo;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ExecutedPersonAdapter extends CommonAdapter<ExecutedPersonInfo> {

    /**
     * Both formats are static and shared by every instance: dateFormat parses the incoming value,
     * and chineseDateFormat renders the parsed date.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    public ExecutedPersonAdapter(Context context, int layoutId, List<ExecutedPersonInfo> dataList) {
        super(context, layoutId, dataList);
    }

    /**
     * Clears the view first so the field never shows an earlier value. A value in yyyy-MM-dd form
     * is shown as yyyy年MM月dd日, a value without a dash is shown as it is, and an empty or null
     * value leaves the field blank.
     */
    private void bindDate(ViewHolder viewHolder, int timeViewId, String value) {
        viewHolder.setText(timeViewId, "");
        try {
            if (!TextUtils.isEmpty(value)) {
                if (value.contains("-")) {
                    viewHolder.setText(timeViewId, chineseDateFormat.format(dateFormat.parse(value)));
                } else {
                    viewHolder.setText(timeViewId, value);
                }
            }
        } catch (ParseException e) {
            // A value with a dash that does not parse leaves the field blank, because the text was
            // cleared before the attempt; the error is only logged.
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(ViewHolder viewHolder, ExecutedPersonInfo item, int position) {
        // position is zero-based, so the first row is titled 失信记录1 and the second 失信记录2.
        viewHolder.setText(R.id.title_view, "失信记录" + (position + 1));
        viewHolder.setText(R.id.title_court, "执行法院");
        viewHolder.setText(R.id.court_view, item.getCourt());
        viewHolder.setText(R.id.title_time, "立案时间");
        bindDate(viewHolder, R.id.time_view, item.getTime());
        viewHolder.setText(R.id.title_case_num, "执行案号");
        viewHolder.setText(R.id.case_num_view, item.getCasenum());
        viewHolder.setText(R.id.title_money, "执行标的");
        viewHolder.setText(R.id.money_view, item.getMoney());
        viewHolder.setText(R.id.title_statute, "案件状态");
        viewHolder.setText(R.id.statute_view, item.getStatute());
    }
}
