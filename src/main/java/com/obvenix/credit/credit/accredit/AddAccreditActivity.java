/*
 * Lets the user create a credit-data authorisation for an institution over a chosen duration. The
 * name comes from an AccreditCompany passed as the "accredit_company" extra or from
 * SearchOrgNameActivity through onActivityResult, and a text watcher enables the add button only
 * while that name is non-empty. Tapping add opens AccreditSureDialog, and its confirmation calls
 * submitAccredit, which sends today and an end date 6, 12 or 36 months later to
 * ServiceApi.addAuth. On success it posts a Marker so AccreditActivity reloads, then finishes; a
 * type 4 reply shows the server message in HasAccreditDialog.
 */
package com.obvenix.credit.credit.accredit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvenix.common.listener.SimpleTextWatcher;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.util.DateUtil;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.beans.credit.accredit.AccreditCompany;
import com.obvenix.credit.markers.Marker;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.widget.dialog.DialogUtils;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增授权
 */
public class AddAccreditActivity extends BaseActivity {

    /**
     * Shared by loadCompany for parsing and by submitAccredit for formatting, so both sides use
     * the same yyyy-MM-dd text.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private RadioGroup timeLimitGroup;
    private TextView agencyNameView;
    private Button addButton;
    private AccreditSureDialog sureDialog;
    private HasAccreditDialog hasAccreditDialog;

    private HttpRequest request;
    /**
     * Defaults to an empty AccreditCompany so loadCompany can read it even when no extra was
     * passed.
     */
    private AccreditCompany company = new AccreditCompany();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_add_accredit;
    }

    /**
     * Reuses one dialog instance and replaces its arguments on each call, so the latest server
     * message is shown.
     */
    public void showHasAccreditDialog(String msg) {
        if (hasAccreditDialog == null) {
            hasAccreditDialog = new HasAccreditDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        hasAccreditDialog.setArguments(bundle);
        hasAccreditDialog.show(getSupportFragmentManager(), HasAccreditDialog.TAG);
    }

    @Override
    protected void initData() {
        addButton = (Button) findViewById(R.id.add_accredit_view);
        addButton.setOnClickListener(this);
        findViewById(R.id.accredit_explain_view).setOnClickListener(this);
        timeLimitGroup = (RadioGroup) findViewById(R.id.rg_time_limit_select);
        agencyNameView = (TextView) findViewById(R.id.tv_authorized_agency_name);
        agencyNameView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Enabled for any non-empty name, disabled when the text becomes empty.
                if (TextUtils.isEmpty(s.toString())) {
                    addButton.setEnabled(false);
                } else {
                    addButton.setEnabled(true);
                }
            }
        });
        agencyNameView.setOnClickListener(this);
    }

    @Override
    protected int getEnterAnim() {
        return R.anim.slide_in_from_bottom;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0x0101 matches the request code used to open SearchOrgNameActivity; a cancelled search
        // or a null intent leaves the name unchanged.
        if (requestCode == 0x0101 && resultCode == RESULT_OK) {
            if (data != null) {
                String orgName = data.getStringExtra("orgName");
                agencyNameView.setText(orgName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.accredit_explain_view:
                DialogUtils.showAccreditExplainDialog(getSupportFragmentManager());
                break;
            case R.id.tv_authorized_agency_name:
                startActivityForResult(new Intent(this, SearchOrgNameActivity.class), 0x0101);
                break;
            case R.id.add_accredit_view:
                // Confirmation comes first, and the request is sent only from the dialog's onSure.
                showSureDialog(agencyNameView.getText().toString());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor(getResources().getColor(R.color.main_blue));
        setTopBarDividerVisible(false);
        setTitleTextColor(Color.WHITE);
        setTopBarTitle(getString(R.string.add_accredit));
        setTitleSize(18.0F);
        // Must come after initData, because it writes to agencyNameView and timeLimitGroup.
        loadCompany();
    }

    /**
     * Maps the checked radio button to a duration: one year gives 12, three years gives 36, and
     * half year, no selection or any other id gives 6.
     */
    private int getSelectedMonths() {
        int months;
        switch (timeLimitGroup.getCheckedRadioButtonId()) {
            case R.id.rb_one_year:
                months = 12;
                break;
            case R.id.rb_three_year:
                months = 36;
                break;
            case R.id.rb_half_year:
            default:
                months = 6;
                break;
        }
        return months;
    }

    /**
     * Adds the selected months to the current time; with the three-year button checked, the result
     * is 36 months from now.
     */
    private Date getExpireDate() {
        int months = getSelectedMonths();
        Date now = new Date(System.currentTimeMillis());
        return DateUtil.addMonths(now, months);
    }

    private void loadCompany() {
        Serializable serializable = getIntent().getSerializableExtra("accredit_company");
        if (serializable != null) {
            company = (AccreditCompany) serializable;
        }
        agencyNameView.setText(company.getOrgName());
        // Preselects a duration only when both dates are present; otherwise the group keeps
        // whatever the layout checked.
        if (!TextUtils.isEmpty(company.getStartDate()) && !TextUtils.isEmpty(company.getEndDate())) {
            try {
                // For example, a 12-month span checks the one-year button and 36 checks the
                // three-year one, while any other span, such as 24, falls back to half a year.
                int month = DateUtil.monthsBetween(dateFormat.parse(company.getStartDate()), dateFormat.parse(company.getEndDate()));
                switch (month) {
                    case 12:
                        timeLimitGroup.check(R.id.rb_one_year);
                        break;
                    case 36:
                        timeLimitGroup.check(R.id.rb_three_year);
                        break;
                    case 6:
                    default:
                        timeLimitGroup.check(R.id.rb_half_year);
                        break;
                }
            } catch (ParseException e) {
                // An unparsable date is only logged; the name is already set and the duration
                // selection is left as it was.
                e.printStackTrace();
            }
        }
    }

    private void showSureDialog(String agencyName) {
        // Created once and reused, so the listener is attached only on first creation, while the
        // arguments are renewed each time so the current name appears.
        if (sureDialog == null) {
            sureDialog = new AccreditSureDialog();
            sureDialog.setListener(new AccreditSureDialog.SureListener() {
                @Override
                public void onSure() {
                    submitAccredit();
                }
            });
        }
        Bundle bundle = new Bundle();
        bundle.putString("orgName", agencyName);
        sureDialog.setArguments(bundle);
        sureDialog.show(getSupportFragmentManager(), AccreditSureDialog.TAG);
    }

    private void submitAccredit() {
        // The analytics event is recorded before any network work, so it counts even when the
        // request fails.
        AnalyticsUtils.onEvent(this, "number4");
        if (request != null && !request.isExecuted()) request.cancel();
        String agencyName = agencyNameView.getText().toString();
        // The start is today and the end comes from getExpireDate, both formatted with the shared
        // yyyy-MM-dd format.
        String startDate = dateFormat.format(new Date());
        String endDate = dateFormat.format(getExpireDate());
        showLoading(getString(R.string.waiting));
        request = ServiceApi.addAuth(agencyName, startDate, endDate);
        request.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                showError(getString(R.string.string_request_failure));
            }

            @Override
            public void onSuccess(String content) {
                dismissLoading();
                BaseResponse response = JsonUtil.fromJson(content, BaseResponse.class);
                // Type 1 shows the success text, posts the Marker that makes AccreditActivity
                // reload, and finishes; other types apart from 4 only dismiss the loading
                // indicator.
                if (response.getType() == 1) {
                    showError(getString(R.string.add_accredit_success));
                    EventBus.getDefault().post(new Marker());
                    finish();
                } else if (response.getType() == 4) {
                    showHasAccreditDialog(response.getResMsg());
                }
            }
        });
        RequestManager.getInstance().addRequest(requestTag, request);
    }
}
