/*
 * Renders the credit authorization list, one row per AuthItem, choosing a has-auth or no-auth
 * layout by isHasAuth. For each row getView binds, in order, a checkbox, title, time, masked
 * personal info, result icon, re-auth button and item icon. The checkbox writes selections into
 * the static CreditAuthActivity.checkedItems array and then forwards the change to an optional
 * listener set through setCheckedListener. bindButton, bindResultIcon and bindInfo are protected
 * so a subclass can redraw those parts while getView keeps the binding order. The bind methods
 * test their view for null before using it directly, since the holder's findViewById lookups can
 * return null.
 */
package com.obvenix.credit.credit.adapter.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvenix.common.util.MaskUtil;
import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseListAdapter;
import com.obvenix.credit.beans.credit.auth.AuthInfo;
import com.obvenix.credit.beans.credit.auth.list_item.AuthItem;
import com.obvenix.credit.beans.credit.auth.list_item.AuthItemInfo;
import com.obvenix.credit.credit.authentication.CreditAuthActivity;

import java.util.List;

public class AuthAdapter extends BaseListAdapter<AuthItem> {

    private Context context;
    private LayoutInflater inflater;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public AuthAdapter(List<AuthItem> authItems, Context context) {
        // With null the adapter keeps whatever items list BaseListAdapter starts with.
        if (authItems != null) {
            this.items = authItems;
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private void bindCheckBox(CheckBox checkboxView, final AuthItem item, final int position) {
        if (checkboxView == null)
            return;
        // Only successful or not-found results can be selected. Any other result disables the box
        // and hides it with INVISIBLE, so the row keeps its layout.
        if (item.getResult() == AuthInfo.AUTH_SUCCESS || item.getResult() == AuthInfo.AUTH_NOT_FOUND) {
            checkboxView.setEnabled(true);
            checkboxView.setVisibility(View.VISIBLE);
        } else {
            checkboxView.setEnabled(false);
            checkboxView.setVisibility(View.INVISIBLE);
        }
        checkboxView.setOnCheckedChangeListener(null);
        checkboxView.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.setChecked(isChecked);
                        // A checked slot holds its index + 1 and an unchecked slot holds 0, e.g.
                        // position 1 stores 2 in slot 1. 学历认证 and 司法认证 always use slots 3 and 4
                        // whatever their position. Any other item's position must be a valid index
                        // of checkedItems.
                        if (isChecked) {
                            if (item.getTitle().equals("学历认证")) {
                                CreditAuthActivity.checkedItems[3] = 4;
                            } else if (item.getTitle().equals("司法认证")) {
                                CreditAuthActivity.checkedItems[4] = 5;
                            } else {
                                CreditAuthActivity.checkedItems[position] = position + 1;
                            }
                        } else {
                            if (item.getTitle().equals("学历认证")) {
                                CreditAuthActivity.checkedItems[3] = 0;
                            } else if (item.getTitle().equals("司法认证")) {
                                CreditAuthActivity.checkedItems[4] = 0;
                            } else {
                                CreditAuthActivity.checkedItems[position] = 0;
                            }
                        }
                        // The outside listener runs only after item and checkedItems have been
                        // updated, so it sees the new selection state.
                        if (checkedListener != null) {
                            checkedListener.onCheckedChanged(buttonView, isChecked);
                        }
                    }
                }
        );
        // This runs after the new listener is attached, so a state change here updates
        // checkedItems and checkedListener for this item during binding.
        checkboxView.setChecked(item.isChecked());
    }

    /**
     * Tapping opens the item's target class, when it has one, passing name, cid and the remaining
     * limit count; getInfo must be non-null by the time of the tap.
     */
    protected void bindButton(View buttonView, final AuthItem item) {
        if (buttonView == null)
            return;
        buttonView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getClazz() != null) {
                            Intent intent = new Intent(context, item.getClazz());
                            intent.putExtra("name", item.getInfo().getName());
                            intent.putExtra("cid", item.getInfo().getCid());
                            intent.putExtra("limitCount", item.getLimitCount());
                            context.startActivity(intent);
                        }
                    }
                }
        );
        // Success hides the button with GONE. Otherwise it shows re_auth_limit formatted with the
        // limit count: e.g. a count of 2 leaves it visible and enabled, while 0 keeps the text but
        // hides and disables it.
        if (item.getResult() == AuthInfo.AUTH_SUCCESS) {
            setViewVisibility(buttonView, View.GONE);
        } else {
            setViewVisibility(buttonView, View.VISIBLE);
            // setViewVisibility runs first and the TextView branch may then override it, so for a
            // TextView the limit check decides the final visibility.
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
        }
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null stops forwarding.
     */
    public void setCheckedListener(CompoundButton
                                           .OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * Any result other than AUTH_SUCCESS gets the failure icon, including not-found. The slide-in
     * animation is started on every bind, so a row that scrolls back into view animates again.
     */
    protected void bindResultIcon(ImageView resultView, AuthItem item) {
        if (item.getResult() == AuthInfo.AUTH_SUCCESS) {
            setImageRes(resultView, R.drawable.ic_auth_success);
        } else {
            setImageRes(resultView, R.drawable.ic_auth_failure);
        }
        if (resultView != null)
            resultView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_right));
    }

    protected void bindInfo(TextView infoView, AuthItem item) {
        if (infoView == null)
            return;
        AuthItemInfo info;
        if (item.getInfo() == null) {
            info = new AuthItemInfo();
        } else {
            info = item.getInfo();
        }//如果info不为空,info取item的info值,否则初始化一个新AuthItemInfo()对象
        // Each non-empty field adds a line starting with a newline, and the first newline is cut
        // at the end, e.g. name and telephone give "姓名：…" then "手机号：…" on the next line. telephone
        // and cardPhone both produce a 手机号 line, so an item with both shows two.
        String result = "";
        if (!TextUtils.isEmpty(info.getName())) {
            result = result + "\n姓名：" + info.getName();
        }
        if (!TextUtils.isEmpty(info.getCid())) {
            result = result + "\n身份证：" + MaskUtil.maskIdNumber(info.getCid());
        }
        if (!TextUtils.isEmpty(info.getTelephone())) {
            result = result + "\n手机号：" + MaskUtil.maskPhoneNumber(info.getTelephone());
        }
        if (!TextUtils.isEmpty(info.getCardPhone())) {
            result = result + "\n手机号：" + MaskUtil.maskPhoneNumber(info.getCardPhone());
        }
        if (!TextUtils.isEmpty(info.getCard())) {
            result = result + "\n银行卡：" + MaskUtil.maskHeadFour(info.getCard());
        }
        // substring(1) drops only the first newline; when no field is present the text stays empty
        // and the view is cleared.
        if (!TextUtils.isEmpty(result)) {
            result = result.substring(1);
        }
        setTextValue(infoView, result);
    }

    @Override
    public int getItemViewType(int position) {
        // Must return 0 or 1 to agree with getViewTypeCount, since the list hands getView only
        // recycled views of the same type.
        return getItem(position).isHasAuth() ? 0 : 1;
    }//0、已认证，1、没认证

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        int viewType = getItemViewType(position);
        int layoutId = viewType == 0 ? R.layout.item_list_has_auth : R.layout.item_list_no_auth;
        //layoutId 取 已认证布局或者 未认证布局
        AuthViewHolder viewHolder;
        // Because recycled views match this row's view type, the holder stored under
        // tag_auth_view_holder belongs to the same layout.
        if (contentView == null) {
            contentView = inflater.inflate(layoutId, viewGroup, false);
            viewHolder = new AuthViewHolder(contentView);
        } else {
            viewHolder = (AuthViewHolder) contentView.getTag(R.id.tag_auth_view_holder);
        }

        AuthItem item = getItem(position);
        bindCheckBox(viewHolder.checkView, item, position);
        setTextValue(viewHolder.titleView, item.getTitle());
        setTextValue(viewHolder.timeView, item.getTime());
        bindInfo(viewHolder.infoView, item);
        bindResultIcon(viewHolder.resultView, item);
        bindButton(viewHolder.reAuthView, item);
        setImageRes(viewHolder.iconView, item.getIconResId());
        //以上内容改变content样式
        return contentView;
    }

    /**
     * Looks up the row's views once per inflate and stores itself on the view; a field stays null
     * when findViewById finds no view with that id.
     */
    private class AuthViewHolder {
        private CheckBox checkView;
        private TextView titleView;
        private TextView infoView;
        private TextView reAuthView;
        private TextView timeView;
        private ImageView resultView;
        private ImageView iconView;

        AuthViewHolder(View convertView) {
            checkView = convertView.findViewById(R.id.check_view);
            titleView = convertView.findViewById(R.id.title_view);
            infoView = convertView.findViewById(R.id.info_view);
            reAuthView = convertView.findViewById(R.id.re_auth_view);
            timeView = convertView.findViewById(R.id.time_view);
            resultView = convertView.findViewById(R.id.result_view);
            iconView = convertView.findViewById(R.id.icon_view);
            convertView.setTag(R.id.tag_auth_view_holder, this);
        }
    }
}
