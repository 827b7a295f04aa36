/*
 * Shows an about screen with the app name and version, plus two rows that hand off to other apps:
 * one opens this app's page in an app market, the other opens the company website in a browser.
 * Both hand-offs send an ACTION_VIEW intent and show an error message when no installed app can
 * take it.
 */
package com.obvenix.credit.me.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.CreditConfig;

public class AboutUsActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in initData and null until then.
     */
    @BindView(R.id.tv_des)
    TextView mDesTextView;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initData() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The description view set just below is only filled by initData's bind, so that bind must
        // have run before this point.
        setTopBarTitle(getString(R.string.about_us));
        // Produces "<app_name> v<CreditConfig.versionName> build10021", with single spaces between
        // the parts.
        mDesTextView.setText(String.format("%s %s %s",getString(R.string.app_name),"v"+ CreditConfig.versionName,"build10021"));
    }

    @OnClick({R.id.layout_go_to_grade, R.id.layout_company_website})
    void onItemClick(View v) {
        // Ids other than the two bound rows fall through with no action.
        switch (v.getId()) {
            case R.id.layout_go_to_grade:
                openAppMarket();
                break;
            case R.id.layout_company_website:
                openCompanyWebsite();
                break;
        }
    }

    //  打开应用市场
    private void openAppMarket() {
        try {
            Uri uri = Uri.parse(String.format("market://details?id=%s", getPackageName()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showError("抱歉，你没有安装应用市场");
        }
    }

    //  打开浏览器
    private void openCompanyWebsite() {
        try {
            Uri uri = Uri.parse(String.format("http://%s", getString(R.string.company_website_url)));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showError("抱歉，你没有安装浏览器");
        }
    }

}
