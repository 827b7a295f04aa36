/*
 * Collects a user complaint (subject, type, up to 200 characters of text and a contact email),
 * checks each field and posts it to the server. The subject is chosen on
 * SelectComplainInfoActivity and comes back through onActivityResult. The type comes from a dialog
 * whose three options call back into the same onClick as the activity's own rows. On a success
 * code the user moves to ComplainFinishActivity and this screen closes; otherwise the server's
 * message is shown and the form stays filled.
 */
package com.obvenix.credit.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.net.BaseResponse;
import com.obvenix.credit.utils.CodeUtils;

import java.io.IOException;

public class ComplainActivity extends BaseActivity{

    private TextView userInfoTv;
    private TextView complainTypeTv;
    private EditText contentEt;
    private TextView emailEt;
    private RelativeLayout userComplainLayout;
    private TextView contentHintTv;
    private TextView countTv;
    /**
     * The type dialog now open, or null; it is rebuilt each time the type row is tapped and
     * cleared once an option is picked.
     */
    private AlertDialog typeDialog;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_complain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarTitle(getString(R.string.string_user_complain));
    }

    @Override
    protected void initData() {
        userComplainLayout = (RelativeLayout) findViewById(R.id.user_complian_rl);
        // This activity is the click listener for the subject row, the type row and the submit
        // button, and all of them land in onClick.
        userComplainLayout.setOnClickListener(this);
        userInfoTv = (TextView) findViewById(R.id.user_complian_info_tv);
        complainTypeTv = (TextView) findViewById(R.id.user_complian_type_tv);
        contentHintTv = (TextView) findViewById(R.id.complian_content_tx);
        countTv = (TextView) findViewById(R.id.complian_count_tv);

        emailEt = (EditText) findViewById(R.id.user_email_et);
        contentEt = (EditText) findViewById(R.id.complian_content_et);
        findViewById(R.id.user_complian_type_rl).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        String chars = getString(R.string.string_user_complain_content);
        SpannableString ss = new SpannableString(chars);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.main_text_bright_gray));
        // Grays the hint from index 5 to the end and leaves the first five characters in the
        // default color; a 12-character hint gets gray on indexes 5 to 11.
        ss.setSpan(span, 5, chars.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        contentHintTv.setText(ss);
        contentEt.addTextChangedListener(textWatcher);
    }
    /**
     * Keeps the content at no more than 200 characters and shows the running count as n/200.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = contentEt.getText().toString();
            // Cutting to 200 calls setText, which fires this watcher again; that second pass sees
            // exactly 200 characters and only refreshes the counter. setText puts the cursor at
            // the start, so it is moved back to the end.
            if (content.length() > 200) {
                contentEt.setText(content.substring(0, 200));
                contentEt.setSelection(contentEt.length());
            }
            // Pasting 230 characters leaves 200 and shows 200/200.
            int last = contentEt.getText().length();
            countTv.setText(last+"/200");
        }
    };
    // 校验输入并提交投诉
    public void submitComplaint(){
        // Fields are checked in screen order and only the first empty or bad one is reported, each
        // time as a prefix word followed by that field's label.
        String userInfo = userInfoTv.getText().toString();
        if (TextUtils.isEmpty(userInfo)){
            showError(getString(R.string.string_select)+getString(R.string.string_user_complain_info));
            return;
        }
        String complainType = complainTypeTv.getText().toString();
        if (TextUtils.isEmpty(complainType)){
            showError(getString(R.string.string_select)+getString(R.string.string_user_complain_type));
            return;
        }
        String content = contentEt.getText().toString();
        if (TextUtils.isEmpty(content)){
            showError(getString(R.string.string_write)+getString(R.string.string_user_complain_content));
            return;
        }
        String email_phone = emailEt.getText().toString();
        if (TextUtils.isEmpty(email_phone)){
            showError(getString(R.string.string_write)+getString(R.string.string_user_email));
            return;
        }else if(!ValidateUtils.isValidEmail(email_phone.trim())){
            showError(getString(R.string.string_mail_formatter));
            return;
        }
        // The loading indicator is shown after the request is built and dismissed by either reply.
        HttpRequest request = ServiceApi.addObjection(userInfo,complainType,content,email_phone);
        showLoading(getString(R.string.string_request_wait));
        request.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                showError(getString(R.string.string_request_failure));
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                dismissLoading();
                BaseResponse baseResponse = JsonUtil.fromJson(response,BaseResponse.class);
                // A code equal to CodeUtils.CODE_0000 counts as success; any other code, including
                // a missing one, takes the else branch.
                String code = baseResponse.getResCode();
                String msg = baseResponse.getResMsg();
                if (CodeUtils.CODE_0000.getCode().equals(code)){
                    showError(msg);

                    // Finishing after the start means Back from the done screen skips this form.
                    Intent intent = new Intent(ComplainActivity.this,ComplainFinishActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    showError(msg);
                }

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the one used to open SelectComplainInfoActivity; a cancelled pick
        // leaves the subject unchanged.
        if (requestCode==0 && resultCode==Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            // Falls back to an empty subject if the extra is absent, which submitComplaint then
            // rejects.
            String complainInfo = bundle.getString("complain_info","");
            userInfoTv.setText(complainInfo);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.top_bar_left_container){
            finish();
        }else if(view.getId() == R.id.user_complian_rl){
            Intent intent = new Intent(this,SelectComplainInfoActivity.class);
            startActivityForResult(intent,0);
        }else if(view.getId() == R.id.user_complian_type_rl){
            // Inflated without a parent because the dialog supplies its own container.
            View dialogView = LayoutInflater.from(this).inflate(R.layout.complain_list_item, null);
            typeDialog = null;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            builder.setCancelable(true);
            typeDialog = builder.create();
            typeDialog.show();
            // Listeners are attached after show, to views in this dialog's layout, and point back
            // to this activity so a pick is handled by the branch below.
            dialogView.findViewById(R.id.complian_type_one).setOnClickListener(this);
            dialogView.findViewById(R.id.complian_type_two).setOnClickListener(this);
            dialogView.findViewById(R.id.complian_type_other).setOnClickListener(this);
        }else if(view.getId() == R.id.complian_type_one || view.getId() == R.id.complian_type_two
                || view.getId() == R.id.complian_type_other){
            // The tapped option's own label becomes the complaint type.
            TextView textView = (TextView) view;
            complainTypeTv.setText(textView.getText());
            if (typeDialog != null && typeDialog.isShowing()){
                typeDialog.dismiss();
                typeDialog = null;
            }
        }else if(view.getId() == R.id.submit_btn){
            submitComplaint();
        }
    }
}
