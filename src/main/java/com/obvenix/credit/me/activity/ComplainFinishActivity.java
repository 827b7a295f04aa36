/*
 * Confirms a sent complaint: it reads the saved user's phone number, masks it when present, puts
 * it into a formatted message, and closes the screen when the OK button is tapped.
 */
package com.obvenix.credit.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.MaskUtil;
import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.me.user.UserInfo;

public class ComplainFinishActivity extends BaseActivity {
    private TextView phoneTv;
    private Button okBtn;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_complain_finish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarTitle(getString(R.string.string_user_complain));
        okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(okClickListener);
    }

    @Override
    protected void initData() {
        phoneTv = (TextView) findViewById(R.id.complain_phone_tv);
        // An empty phone skips masking and goes into the message as it is.
        String phone = readSavedPhone();
        String mPhone = phone;
        if (!TextUtils.isEmpty(phone)){
            mPhone = MaskUtil.maskPhoneNumber(phone);
        }
        // The string resource carries the placeholder that receives the phone.
        String text = String.format(getString(R.string.user_complain_call_phone), mPhone);
        phoneTv.setText(text);
    }

    // 读取已保存的用户信息中的手机号
    public String readSavedPhone(){
        // The user record is kept as JSON under the preference key registered for userInfo and is
        // turned back into a UserInfo here.
        String registry = PreferenceRegistry.register("userInfo");
        String value= SharedPrefs.getString(registry);
        UserInfo userInfo = JsonUtil.fromJson(value, UserInfo.class);
        return userInfo.getPhone();
    }


    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the OK button is given this listener, so the id check always passes for it.
            if (view.getId() == R.id.ok_btn){
                finish();
            }
        }
    };

}
