/*
 * Fills one list row per dishonest-debtor record with fixed Chinese captions beside the item's
 * field values. The row is numbered from its list position. The filing time and the publish time
 * go through bindDateField, which rewrites dashed dates into Chinese year-month-day form. Other
 * values are shown as given.
 */
package com.obvenix.credit.credit.adapter.auth;

import android.content.Context;
import android.text.TextUtils;

import com.obvenix.credit.R;
import com.obvenix.credit.beans.credit.auth.judi.JudiAuthInfoItem;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 失信资料
 */
public class JudiAuthInfoAdapter extends CommonAdapter<JudiAuthInfoItem> {

  /**
   * Static, so every adapter instance shares this one parser. It reads dashed dates such as
   * "2018-03-05".
   */
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

  /**
   * Formatting the date parsed from "2018-03-05" gives "2018年03月05日".
   */
  private static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

  public JudiAuthInfoAdapter(Context context, int layoutId, List<JudiAuthInfoItem> items) {
    super(context, layoutId, items);
  }

  /**
   * The field is cleared first, so an empty value, or a dashed value that fails to parse, leaves
   * it blank. A value without "-" is shown verbatim. A parse failure is only printed and does not
   * propagate. DateFormat.parse reads from the start of the string and ignores any trailing text,
   * so "2018-03-05 10:00" also shows "2018年03月05日".
   */
  private void bindDateField(ViewHolder holder, int id, String value) {
    holder.setText(id, "");
    try {
      if (!TextUtils.isEmpty(value)) {
        if (value.contains("-")) {
          holder.setText(id, chineseDateFormat.format(dateFormat.parse(value)));
        } else {
          holder.setText(id, value);
        }
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void convert(ViewHolder holder, JudiAuthInfoItem item, int position) {
    // The position is zero-based, so the first row reads 失信记录1.
    holder.setText(R.id.title_view, "失信记录" + (position + 1));
    holder.setText(R.id.title_court, "执行法院");
    holder.setText(R.id.court_view, item.getCourt());
    holder.setText(R.id.title_address, "住所地");
    holder.setText(R.id.address_view, item.getAddress());
    holder.setText(R.id.title_case_num, "执行案号");
    holder.setText(R.id.case_num_view, item.getCasenum());
    holder.setText(R.id.title_money, "执行标的");
    holder.setText(R.id.money_view, item.getMoney());
    holder.setText(R.id.title_time, "立案时间");
    bindDateField(holder, R.id.time_view, item.getTime());
    holder.setText(R.id.title_obligation, "生效法律文书确定的义务");
    holder.setText(R.id.obligation_view, item.getObligation());
    holder.setText(R.id.title_performance, "被执行人的履行情况");
    holder.setText(R.id.performance_view, item.getPerformance());
    holder.setText(R.id.title_concrete_situation, "失信被执行人行为具体情形");
    holder.setText(R.id.concrete_situation_view, item.getConcretesituation());
    holder.setText(R.id.title_post_time, "发布时间");
    bindDateField(holder, R.id.post_time_view, item.getPosttime());
  }

}
