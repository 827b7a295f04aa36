/*
 * Lists the companies the user has authorized, with each one's name, grant date, validity end date
 * and days remaining. getOverDays drives each row: above zero shows a valid icon plus a countdown
 * once five or fewer days remain; zero or below shows an invalid icon and a re-authorize button
 * that opens AddAccreditActivity with the company. Only the first item whose overDays is exactly
 * zero gets the 已过期 label. That index is computed in the constructor and again in every
 * notifyDataSetChanged, so a change to mDatas must be followed by that call before rows are bound.
 */
package com.obvenix.credit.credit.adapter.accredit;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvenix.credit.R;
import com.obvenix.credit.beans.credit.accredit.AccreditCompany;
import com.obvenix.credit.credit.accredit.AddAccreditActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AccreditAdapter extends CommonAdapter<AccreditCompany> {

    /**
     * Static and shared by all instances: dateFormat parses the company's yyyy-MM-dd strings, and
     * the other two render them with their caption text built into the pattern.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final SimpleDateFormat authDateFormat = new SimpleDateFormat("授权时间：yyyy年MM月dd日", Locale.getDefault());
    private static final SimpleDateFormat validDateFormat = new SimpleDateFormat("有效期至：yyyy年MM月dd日", Locale.getDefault());

    /**
     * Index of the first item whose overDays is exactly 0, or -1 when there is none; a negative
     * overDays does not count.
     */
    private int firstExpiredPosition = -1;
    private Context context;

    public AccreditAdapter(Context context, int layoutId, List<AccreditCompany> dataList) {
        super(context, layoutId, dataList);
        this.context = context;
        updateFirstExpiredPosition();
    }

    private void updateFirstExpiredPosition() {
        firstExpiredPosition = -1;
        // Scans from the start and stops at the first match, e.g. overDays values 3, 0, 0 give
        // index 1, and 3, 5 give -1.
        for (int i = 0; i < mDatas.size(); i++) {
            if (getItem(i).getOverDays() == 0) {
                firstExpiredPosition = i;
                break;
            }
        }
    }

    private void bindStatus(ViewHolder viewHolder, int position) {
        // The text is set on every row and only its visibility changes, so at most one row shows
        // the label.
        viewHolder.setText(R.id.type_view, "已过期");
        if (position == firstExpiredPosition) {
            viewHolder.setVisible(R.id.type_view, true);
        } else {
            viewHolder.setVisible(R.id.type_view, false);
        }
    }

    private void bindValidity(ViewHolder viewHolder, AccreditCompany company) {
        if (company.getOverDays() > 0) {
            viewHolder.setImageResource(R.id.icon_view, R.drawable.ic_accredit_valid);
            // The countdown shows for 1 to 5 days, e.g. overDays 3 shows 仅剩3天; 6 or more hides it
            // and clears its text.
            if (company.getOverDays() <= 5) {
                viewHolder.setVisible(R.id.remaining_time_view, true);
                viewHolder.setText(R.id.remaining_time_view, "仅剩" + company.getOverDays() + "天");
            } else {
                viewHolder.setVisible(R.id.remaining_time_view, false);
                viewHolder.setText(R.id.remaining_time_view, "");
            }
            viewHolder.setVisible(R.id.re_accredit_view, false);
        } else {
            viewHolder.setImageResource(R.id.icon_view, R.drawable.ic_accredit_invalid);
            viewHolder.setVisible(R.id.remaining_time_view, false);
            viewHolder.setVisible(R.id.re_accredit_view, true);
            // The listener is set again on each bind, so the button opens the company the row
            // currently shows. The company goes into the intent as an extra, which requires it to
            // be Serializable or Parcelable.
            viewHolder.setOnClickListener(R.id.re_accredit_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddAccreditActivity.class);
                    intent.putExtra("accredit_company", company);
                    context.startActivity(intent);
                }
            });
        }
    }

    private void bindDates(ViewHolder viewHolder, AccreditCompany company) {
        viewHolder.setText(R.id.name_view, company.getOrgName());
        try {
            // If the start date fails to parse, the end date line is not reached; either failure
            // only logs the stack trace.
            viewHolder.setText(R.id.start_time_view, authDateFormat.format(dateFormat.parse(company.getStartDate())));
            viewHolder.setText(R.id.end_time_view, validDateFormat.format(dateFormat.parse(company.getEndDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(ViewHolder viewHolder, AccreditCompany item, int position) {
        bindStatus(viewHolder, position);
        bindValidity(viewHolder, item);
        bindDates(viewHolder, item);
    }

    @Override
    public void notifyDataSetChanged() {
        updateFirstExpiredPosition();
        super.notifyDataSetChanged();
    }
}
