/*
 * Fills one list row per education-verification item with its icon, its label followed by a
 * full-width colon, its content value, and a colored word for the comparison state.
 */
package com.obvenix.credit.credit.adapter.auth;

import android.content.Context;

import com.obvenix.credit.R;
import com.obvenix.credit.beans.credit.auth.edu.EduAuthInfoItem;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 学历认证资料
 */
public class EduAuthInfoAdapter extends CommonAdapter<EduAuthInfoItem> {

  public EduAuthInfoAdapter(Context context, int layoutId, List<EduAuthInfoItem> items) {
    super(context, layoutId, items);
  }

  @Override
  protected void convert(ViewHolder holder, EduAuthInfoItem item, int position) {
    holder.setImageResource(R.id.icon_view, item.getIconRes());
    holder.setText(R.id.title_view, item.getEduInfo()+"：");
    // Content under these two labels gets 年 appended, so "2015" shows as "2015年". Every other
    // label shows its content unchanged. getEduInfo must not be null, or equals throws.
    if (item.getEduInfo().equals("入学时间")||item.getEduInfo().equals("毕业时间")){
      holder.setText(R.id.name_view, item.getContent()+"年");
    }else{
      holder.setText(R.id.name_view, item.getContent());
    }


      // 比对结果：0 一致；1 不一致；2 没有查询到结果；
      if (item.getState() == EduAuthInfoItem.NO_DIFF){

          // The constants are compared in turn. A match to NO_DIFF shows blue text and both other
          // matches show red text.
          holder.setText(R.id.state_view, "一致");
          holder.setTextColorRes(R.id.state_view, R.color.main_text_light_blue);
      }else if (item.getState() == EduAuthInfoItem.HAS_DIFF){
          holder.setText(R.id.state_view, "不一致");
          holder.setTextColorRes(R.id.state_view, R.color.main_text_light_red);
      }else if (item.getState() == EduAuthInfoItem.NO_RESULT){
          // A state that matches none of the three constants leaves state_view's text and color
          // untouched by this method.
          holder.setText(R.id.state_view, "没有查询到结果");
          holder.setTextColorRes(R.id.state_view, R.color.main_text_light_red);
      }


  }

}
