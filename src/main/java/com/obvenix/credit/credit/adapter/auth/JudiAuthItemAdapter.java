/*
 * Adapts the shared AuthAdapter verification row to the court dishonesty check. The action button
 * is always hidden. The result icon and the info text depend on the item's result code and on the
 * dishonesty count held in its AuthItemJudiInfo. A success result with a nonzero count turns the
 * info text into a blue link with an arrow image, which opens AuthJudiInfoActivity with the
 * person's name, cid and count. A success result with a zero count, or a not-found result, shows
 * gray 未查到失信记录 with no click action.
 */
package com.obvenix.credit.credit.adapter.auth;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvenix.common.span.VerticalImageSpan;
import com.obvenix.credit.R;
import com.obvenix.credit.beans.credit.auth.AuthInfo;
import com.obvenix.credit.beans.credit.auth.list_item.AuthItem;
import com.obvenix.credit.beans.credit.auth.list_item.AuthItemJudiInfo;
import com.obvenix.credit.credit.authentication.AuthJudiInfoActivity;

import java.util.List;

/**
 * 法院失信
 */
public class JudiAuthItemAdapter extends AuthAdapter {

  /**
   * Kept for resource colors, the icon animation, the span image and starting the detail activity.
   */
  private Context context;

  public JudiAuthItemAdapter(List<AuthItem> items, Context context) {
    super(items, context);
    this.context = context;
  }

  @Override
  protected void bindButton(View btnView, AuthItem item) {
    // This check has no action button, so the row's button is hidden for every item.
    setViewVisibility(btnView, View.GONE);
  }

  @Override
  protected void bindResultIcon(ImageView iconView, AuthItem item) {
    if (item.getResult() == AuthInfo.AUTH_SUCCESS) {
      // A new AuthItemJudiInfo is used when getInfo is null or of another type, so its default
      // count then decides the icon.
      AuthItemJudiInfo judiInfo = new AuthItemJudiInfo();
      if (item.getInfo() != null && item.getInfo() instanceof AuthItemJudiInfo) {
        judiInfo = (AuthItemJudiInfo) item.getInfo();
      }

      // On success the icon shows the success image only when the count is zero. Any other count
      // shows the failure image.
      if (judiInfo.getLostCreditCount() == 0){//失信记录为0
        setImageRes(iconView, R.drawable.ic_auth_judiciary_success);
      }else{
        setImageRes(iconView, R.drawable.ic_auth_judiciary_failure);
      }
    }else if(item.getResult() == AuthInfo.AUTH_NOT_FOUND){
      // Not-found is shown like a clean record. Any other result leaves the icon as it was.
      setImageRes(iconView, R.drawable.ic_auth_judiciary_success);
    }

    // The slide-in animation plays on every bind, whatever the result, as long as the view exists.
    if (iconView != null) {
      Animation slideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_right);
      iconView.startAnimation(slideAnim);
    }
  }

  @Override
  protected void bindInfo(TextView infoView, final AuthItem item) {
    if (infoView != null) {
      // This uses the same fallback as bindResultIcon, so both methods read the same count.
      AuthItemJudiInfo info = new AuthItemJudiInfo();
      if (item.getInfo() != null && item.getInfo() instanceof AuthItemJudiInfo) {
        info = (AuthItemJudiInfo) item.getInfo();
      }

      if (item.getResult() == AuthInfo.AUTH_SUCCESS){
        if (info.getLostCreditCount() == 0){//失信记录为0
          setTextColor(infoView, context.getResources().getColor(R.color.main_text_gray));

          infoView.setText("未查到失信记录");
          // The listener is cleared because the view may have carried a click action from an
          // earlier bind.
          infoView.setOnClickListener(null);
        }else{
          setTextColor(infoView, context.getResources().getColor(R.color.main_blue));
          // With a count of 3 the text is "您有3条失信行为\t&". The span below covers only the last
          // character, so the "&" is drawn as the arrow image.
          String text = "您有" + info.getLostCreditCount() + "条失信行为" + "\t&";
          SpannableString spanText = new SpannableString(text);
          spanText.setSpan(new VerticalImageSpan(context, R.drawable.ic_arrow_right_blue),
              text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          infoView.setText(spanText);
          // A final copy is needed because info is reassigned above, and the anonymous listener
          // can capture only a final local.
          final AuthItemJudiInfo judiInfo = info;
          infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The extras name, cid and lostCreditCount are read by AuthJudiInfoActivity.
              Intent intent = new Intent(context, AuthJudiInfoActivity.class);
              intent.putExtra("name", judiInfo.getName());
              intent.putExtra("cid", judiInfo.getCid());
              intent.putExtra("lostCreditCount", judiInfo.getLostCreditCount());
              context.startActivity(intent);
            }
          });
        }
      }else if(item.getResult() == AuthInfo.AUTH_NOT_FOUND){
        // Any result other than success or not-found leaves the text, color and listener as they
        // were.
        setTextColor(infoView, context.getResources().getColor(R.color.main_text_gray));
        infoView.setText("未查到失信记录");
        infoView.setOnClickListener(null);
      }
    }

  }
}
