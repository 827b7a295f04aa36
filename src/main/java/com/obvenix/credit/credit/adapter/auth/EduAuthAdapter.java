/*
 * Specializes the authorization list for education checks, redrawing a row's info text, result
 * icon and action button while AuthAdapter's getView still drives the binding. A successful result
 * shows the person's education details with a blue 查看详情 link and arrow, a failure shows a tappable
 * mismatch line, and a not-found result names the fields that had no match. Both links open
 * AuthEduInfoActivity. The action button opens AuthEduActivity, prefilled from the stored
 * education history when the info carries one, and is shown only after a failure.
 */
package com.obvenix.credit.credit.adapter.auth;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvenix.common.span.VerticalImageSpan;
import com.obvenix.common.util.MaskUtil;
import com.obvenix.credit.R;
import com.obvenix.credit.beans.credit.auth.AuthInfo;
import com.obvenix.credit.beans.credit.auth.edu.EduAuthHistory;
import com.obvenix.credit.beans.credit.auth.list_item.AuthItem;
import com.obvenix.credit.beans.credit.auth.list_item.AuthItemEduInfo;
import com.obvenix.credit.credit.authentication.AuthEduActivity;
import com.obvenix.credit.credit.authentication.AuthEduInfoActivity;

import java.util.List;

public class EduAuthAdapter extends AuthAdapter {


    /**
     * Kept here because AuthAdapter's context field is private and not reachable from this class.
     */
    private Context context;

    public EduAuthAdapter(List<AuthItem> authItems, Context context) {
        super(authItems, context);
        this.context = context;
    }

    /**
     * getInfo must be non-null. When the info is not an AuthItemEduInfo or has no history, only
     * name, cid and limit count are passed; enrollment and graduation get 年 appended, so a value v
     * is sent as "v年".
     */
    private void openAuthActivity(final AuthItem item) {
        Intent intent = new Intent(context, AuthEduActivity.class);
        intent.putExtra("name", item.getInfo().getName());
        intent.putExtra("cid", item.getInfo().getCid());
        intent.putExtra("limitCount", item.getLimitCount());
        if (item.getInfo() instanceof AuthItemEduInfo) {
            EduAuthHistory history = ((AuthItemEduInfo) item.getInfo()).getHistory();
            if (history != null) {
                intent.putExtra("college", history.getSchoolName());
                intent.putExtra("major", history.getMajor());
                intent.putExtra("degree", history.getDegrees());
                intent.putExtra("enrollment", history.getEnrollmentDate() + "年");
                intent.putExtra("graduation", history.getGraduationDate() + "年");
            }
        }
        context.startActivity(intent);
    }

    /**
     * 学历结果详情
     */
    private void bindEduInfo(TextView infoView, final AuthItem item) {
        // getInfo must be an AuthItemEduInfo here, or the cast throws ClassCastException.
        setTextColor(infoView, context.getResources().getColor(R.color.main_text_gray));
        AuthItemEduInfo info = (AuthItemEduInfo) item.getInfo();
        String result = "";
        if (!TextUtils.isEmpty(info.getName()))
            result = result + "\n" + info.getName();
        if (!TextUtils.isEmpty(info.getCid()))
            result = result + "\n" + MaskUtil.maskIdNumber(info.getCid());
        if (!TextUtils.isEmpty(info.getCollege()))
            result = result + "\n" + info.getCollege();
        if (!TextUtils.isEmpty(info.getMajor()))
            result = result + "\n" + info.getMajor();
        if (!TextUtils.isEmpty(result))
            result = result.substring(1);
        // Span offsets count back from this fixed tail. With an empty body the text is 8 chars:
        // the blue span covers 2 to 6 (查看详情), the arrow replaces & at 7, and the link covers 2 to
        // 8.
        result = result + "\t\t查看详情\t&";
        SpannableString spannableString = new SpannableString(result);
        //创建SpannerString对象,字符串为result
        spannableString.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.main_blue)),
                result.length() - 6, result.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );//查看详情这4个字蓝色显示
        spannableString.setSpan(
                new VerticalImageSpan(context, R.drawable.ic_arrow_right_blue),
                result.length() - 1, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );//"&"处显示蓝色箭头
        // The link covers the words, the tab and the arrow, so a tap on any of them opens the
        // details; LinkSpan also paints its text main_blue.
        spannableString.setSpan(
                new LinkSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openEduInfoActivity(item);//跳转学历认证信息
                    }
                }),
                result.length() - 6, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        infoView.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the link does
        // not respond.
        infoView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 跳转学历认证信息Activity
     */
    private void openEduInfoActivity(AuthItem item) {
        // Only name, cid and limit count are passed; unlike openAuthActivity, no history fields
        // are sent.
        Intent intent = new Intent(context, AuthEduInfoActivity.class);
        intent.putExtra("name", item.getInfo().getName());
        //以下为带参跳转
        intent.putExtra("cid", item.getInfo().getCid());
        intent.putExtra("limitCount", item.getLimitCount());//认证次数
        context.startActivity(intent);
    }

    private void bindMismatch(TextView infoView, final AuthItem item) {
        // The string is 11 chars: the blue span covers 0 to 9 (the sentence and the tab), the
        // arrow replaces & at 9, and the link covers the whole string through the trailing
        // newline, so the entire line is tappable.
        String mismatch = "您有不一致的情况\t&\n";
        SpannableString spannableString = new SpannableString(mismatch);
        spannableString.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.main_blue)), 0,
                mismatch.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableString.setSpan(
                new VerticalImageSpan(context, R.drawable.ic_arrow_right_blue),
                mismatch.length() - 2, mismatch.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableString.setSpan(
                new LinkSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openEduInfoActivity(item);
                    }
                }), 0, mismatch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        infoView.setText(spannableString);
        infoView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void bindButton(View buttonView, final AuthItem item) {
        if (buttonView != null)
            buttonView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAuthActivity(item);
                        }
                    }
            );//学历主按钮跳转
        // Unlike AuthAdapter, only AUTH_FAILURE shows the button; success and not-found both hide
        // it with GONE. A limit count of 0 keeps the label but hides and disables the button.
        if (item.getResult() == AuthInfo.AUTH_FAILURE) {
            setViewVisibility(buttonView, View.VISIBLE);
            if (buttonView instanceof TextView) {
                ((TextView) buttonView).setText(
                        String.format(context.getString(R.string.re_auth_limit), item.getLimitCount())
                );
                if (item.getLimitCount() == 0) {
                    buttonView.setEnabled(false);
                    buttonView.setVisibility(View.INVISIBLE);
                } else {
                    buttonView.setEnabled(true);
                    buttonView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            setViewVisibility(buttonView, View.GONE);
        }
    }

    @Override
    protected void bindResultIcon(ImageView resultView, AuthItem item) {
        // Not-found and any other result clear the image instead of showing the failure icon; the
        // slide-in animation still plays.
        if (item.getResult() == AuthInfo.AUTH_SUCCESS) {
            setImageRes(resultView, R.drawable.ic_auth_success);
        } else if (item.getResult() == AuthInfo.AUTH_FAILURE) {
            setImageRes(resultView, R.drawable.ic_auth_failure);
        } else if (resultView != null) {
            resultView.setImageBitmap(null);
        }
        if (resultView != null)
            resultView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_right));
    }

    @Override
    protected void bindInfo(TextView infoView, AuthItem item) {
        // Results outside the three handled values leave the view's text as it is.
        if (infoView != null) {
            if (item.getResult() == AuthInfo.AUTH_SUCCESS) {
                bindEduInfo(infoView, item);//学历认证事后详情
            } else if (item.getResult() == AuthInfo.AUTH_FAILURE) {
                bindMismatch(infoView, item);//不一样
            } else if (item.getResult() == AuthInfo.AUTH_NOT_FOUND) {
                // The whole not-found text is blue through setTextColor, and no LinkSpan is
                // attached in this branch.
                setTextColor(infoView, context.getResources().getColor(R.color.main_blue));
                StringBuilder builder = new StringBuilder();
                if (item.getInfo() instanceof AuthItemEduInfo) {
                    //如果item.getInfo()的类型为AuthItemEduInfo类型
                    List<String> noResult = ((AuthItemEduInfo) item.getInfo()).getNoResult();//获得无结果info列表
                    if (noResult != null && noResult.size() > 0) {
                        for (String no : noResult) {
                            builder.append("、").append(no);
                        }
                    }
                }
                // 去掉开头的"、"
                String noResultItems = builder.length() > 0 ? builder.substring(1) : "";
                // E.g. a noResult list of A and B builds "、A、B", trimmed to "A、B", giving
                // "您的A、B没有查询结果" with the arrow after it; an empty or missing list gives
                // "您的没有查询结果".
                String noResult = "您的" + noResultItems + "没有查询结果\t&";
                SpannableString spannableString = new SpannableString(noResult);
                spannableString.setSpan(
                        new VerticalImageSpan(context, R.drawable.ic_arrow_right_blue),
                        noResult.length() - 1, noResult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );//"&"处显示蓝色箭头
                infoView.setText(spannableString);
            }
        }
    }

    /**
     * Clickable span that forwards taps to the given listener. updateDrawState sets only the color
     * and does not call super, so no underline is applied.
     */
    private class LinkSpan extends ClickableSpan {
        private View.OnClickListener listener;

        LinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.main_blue));
        }
    }
}
