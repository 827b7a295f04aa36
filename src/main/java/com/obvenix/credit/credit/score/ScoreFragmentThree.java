/*
 * A fixed explanation page with three titled sections of short text lines and two clickable views.
 * Each title wraps its text in "&" placeholder characters, and the first and last characters are
 * covered by image spans so the decoration appears on both sides. The perfect_info_view click
 * leads to PerfectInfoActivity when the user is logged in. Otherwise it goes to
 * AuthFourDimeActivity, with the user's phone and an "action" extra naming the next screen. That
 * click also logs an analytics event. The go_to_see click calls MainActivity.start with 1.
 * onCreateView registers this fragment as the listener for both views, and onClick dispatches by
 * view id.
 */
package com.obvenix.credit.credit.score;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvenix.common.span.VerticalImageSpan;
import com.obvenix.credit.MainActivity;
import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseFragment;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.credit.authentication.AuthFourDimeActivity;
import com.obvenix.credit.me.user.info.PerfectInfoActivity;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.widget.PointTextView;

public class ScoreFragmentThree extends BaseFragment {

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids other than the two handled cases fall through with no action.
        switch (v.getId()) {
            case R.id.perfect_info_view:
                if (UserManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getContext(), PerfectInfoActivity.class);
                    startActivity(intent);
                } else {
                    //未登录前：四维认证->完善信息
                    Intent intent = new Intent(getContext(), AuthFourDimeActivity.class);
                    // The "action" extra carries the PerfectInfoActivity string resource, so the
                    // authentication screen is told which screen comes next.
                    intent.putExtra("phone", UserManager.getInstance().getUserInfo().getPhone());
                    intent.putExtra("action", getString(R.string.PerfectInfoActivity));
                    startActivity(intent);
                }
                // Logged in both branches, after the activity is started.
                AnalyticsUtils.onEvent(getContext(), "click8");
                break;
            case R.id.go_to_see:
                MainActivity.start(getContext(), 1);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_details_three, container, false);

        TextView tvTitle1 = view.findViewById(R.id.tv_title1);
        // The string is "&", a tab, six characters, a tab and "&", 10 characters in all. The spans
        // cover 0..1 and 9..10, replacing only the two "&" characters. EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at a span's edges out of the span.
        SpannableString title1 = new SpannableString("&\t万象分的特点\t&");
        title1.setSpan(new VerticalImageSpan(getContext(), R.drawable.ic_score_line_white), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title1.setSpan(new VerticalImageSpan(getContext(), R.drawable.ic_score_line_white), title1.length() - 1, title1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle1.setText(title1);
        PointTextView tv11 = view.findViewById(R.id.tv_content11);
        tv11.setText("独立第三方信用评分，具有中立公正的特点");
        // Lines that are part of a list show a leading point.
        tv11.setShowPoint(true);
        PointTextView tv12 = view.findViewById(R.id.tv_content12);
        tv12.setText("动态信用评分，随用户的信息而变化");
        tv12.setShowPoint(true);
        PointTextView tv13 = view.findViewById(R.id.tv_content13);
        tv13.setText("用户综合信息评估，覆盖范围广");
        tv13.setShowPoint(true);

        TextView tvTitle2 = view.findViewById(R.id.tv_title2);
        SpannableString title2 = new SpannableString("&\t万象分可以做什么\t&");
        title2.setSpan(new VerticalImageSpan(getContext(), R.drawable.ic_score_line_white), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title2.setSpan(new VerticalImageSpan(getContext(), R.drawable.ic_score_line_white), title2.length() - 1, title2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle2.setText(title2);
        PointTextView tv2 = view.findViewById(R.id.tv_content2);
        tv2.setText("万象分越高，信用越好，越容易在金融机构获得借款");
        // The single line under the second title is shown without a point.
        tv2.setShowPoint(false);

        TextView tvTitle3 = view.findViewById(R.id.tv_title3);
        SpannableString title3 = new SpannableString("&\t如何更新万象分\t&");
        title3.setSpan(new VerticalImageSpan(getContext(), R.drawable.ic_score_line_white), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title3.setSpan(new VerticalImageSpan(getContext(), R.drawable.ic_score_line_white), title3.length() - 1, title3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle3.setText(title3);
        PointTextView tv31 = view.findViewById(R.id.tv_content31);
        tv31.setText("在日常生活中经常使用信用服务");
        tv31.setShowPoint(true);
        PointTextView tv32 = view.findViewById(R.id.tv_content32);
        tv32.setText("万象分从五个维度进行综合评估，完善更多真实可靠的信息");
        tv32.setShowPoint(true);

        // Both views route to this fragment's onClick, which calls super.onClick before its own
        // switch.
        view.findViewById(R.id.go_to_see).setOnClickListener(this);
        view.findViewById(R.id.perfect_info_view).setOnClickListener(this);
        return view;
    }

}
