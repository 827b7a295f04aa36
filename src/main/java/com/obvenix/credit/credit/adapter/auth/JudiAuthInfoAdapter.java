package com.obvenix.credit.credit.adapter.auth;

import android.content.Context;
import android.text.TextUtils;

import com.obvenix.credit.R;
import com.obvenix.credit.beans.credit.auth.judi.JudiAuthInfoItem;
import com.zhy.a.a.a_2;
import com.zhy.a.a.c;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 失信资料
 */
public class JudiAuthInfoAdapter extends a_2<JudiAuthInfoItem> {

  /**
   * These formatters are static and shared across instances, and SimpleDateFormat is not
   * thread-safe, so binding must stay on one thread.
   */
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

  private static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

  public JudiAuthInfoAdapter(Context context, int layoutId, List<JudiAuthInfoItem> items) {
    super(context, layoutId, items);
  }

  /**
   * The empty string is applied first, so an empty value or a parse failure leaves the field
   * blank. A value with a dash must be yyyy-MM-dd, e.g. 2016-03-05 becomes 2016年03月05日. A value
   * without a dash is used unchanged.
   */
  private void bindDateField(c holder, int id, String value) {
    holder.a(id, "");
    try {
      if (!TextUtils.isEmpty(value)) {
        if (value.contains("-")) {
          holder.a(id, chineseDateFormat.format(dateFormat.parse(value)));
        } else {
          holder.a(id, value);
        }
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void a(c holder, JudiAuthInfoItem item, int position) {
    // Position is zero-based, so the first record is titled 失信记录1.
    holder.a(R.id.title_view, "失信记录" + (position + 1));
    holder.a(R.id.title_court, "执行法院");
    holder.a(R.id.court_view, item.getCourt());
    holder.a(R.id.title_address, "住所地");
    holder.a(R.id.address_view, item.getAddress());
    holder.a(R.id.title_case_num, "执行案号");
    holder.a(R.id.case_num_view, item.getCasenum());
    holder.a(R.id.title_money, "执行标的");
    holder.a(R.id.money_view, item.getMoney());
    holder.a(R.id.title_time, "立案时间");
    bindDateField(holder, R.id.time_view, item.getTime());
    holder.a(R.id.title_obligation, "生效法律文书确定的义务");
    holder.a(R.id.obligation_view, item.getObligation());
    holder.a(R.id.title_performance, "被执行人的履行情况");
    holder.a(R.id.performance_view, item.getPerformance());
    holder.a(R.id.title_concrete_situation, "失信被执行人行为具体情形");
    holder.a(R.id.concrete_situation_view, item.getConcretesituation());
    holder.a(R.id.title_post_time, "发布时间");
    bindDateField(holder, R.id.post_time_view, item.getPosttime());
  }

}
