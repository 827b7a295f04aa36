/*
 * Collects a person's education details for verification and submits them. Name and citizen id
 * arrive in the intent and are locked. College, major, degree and the two years may also be
 * prefilled. Degree comes from a list dialog, and each year comes from a lazily built date picker.
 * A shared text watcher enables submit only while every editable field has text. submitAuth checks
 * that enrollment is before graduation and calls ServiceApi.addEduInfo. On a success response or a
 * no-result response it posts BooleanFlag(false) on EventBus, opens AuthEduInfoActivity and
 * finishes. The remaining free-attempt count is read from the intent and then replaced by each
 * server response.
 */
package com.obvenix.credit.credit.authentication;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.obvenix.common.listener.SimpleTextWatcher;
import com.obvenix.common.view.edit.EditTextBinder;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.KeyboardUtil;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.flags.BooleanFlag;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.widget.dialog.picker.OrderArrayList;
import com.obvenix.credit.widget.dialog.picker.ReorderableDatePickerDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 学历认证
 */
public class AuthEduActivity extends BaseActivity {

    /**
     * Name and cid are filled from the intent and then disabled by fillFromIntent.
     */
    private EditText nameView;
    private EditText cidView;
    private EditText collegeView;
    private EditText majorView;
    /**
     * Degree, enrollment and graduation are plain TextViews, filled only by the intent or by the
     * pickers and the dialog.
     */
    private TextView degreeView;
    private TextView enrollmentView;
    private TextView graduationView;
    private Button submitButton;

    /**
     * Each dialog is built on its first tap and reused afterwards.
     */
    private AlertDialog degreeDialog;
    private ReorderableDatePickerDialog enrollmentPicker;
    private ReorderableDatePickerDialog graduationPicker;
    /**
     * These give the pickers their starting date. initCalendars sets them, and onDateSet updates
     * them.
     */
    private Calendar enrollmentCalendar;
    private Calendar graduationCalendar;

    /**
     * Holds the single value 0 added in onCreate. Both pickers receive this same list through
     * setOrder.
     */
    private OrderArrayList pickerItems = new OrderArrayList();
    /**
     * Copied from the intent and forwarded by openEduInfo, instead of being read back from the
     * views.
     */
    private String studentName;
    private String citizenId;
    /**
     * Starts from the intent, is clamped to at least 0, and is overwritten by every parsed server
     * response.
     */
    private int limitCount;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_auth_edu;
    }

    @Override
    protected void initData() {
        nameView = (EditText) findViewById(R.id.et_name);
        nameView.setHint("请输入真实姓名");
        cidView = (EditText) findViewById(R.id.et_cid);
        cidView.setHint("请输入身份证号");
        collegeView = (EditText) findViewById(R.id.et_college);
        collegeView.setHint("请输入院校全称");
        // College and major attach the watcher through EditTextBinder. The three picker fields
        // below attach it directly. Name and cid have no watcher.
        EditTextBinder.bind(this, collegeView).addTextWatcher(textWatcher);
        majorView = (EditText) findViewById(R.id.et_major);
        majorView.setHint("请输入专业全称");
        EditTextBinder.bind(this, majorView).addTextWatcher(textWatcher);
        degreeView = (TextView) findViewById(R.id.tv_degree);
        degreeView.setHint("请选择学历");
        degreeView.addTextChangedListener(textWatcher);
        // All taps go to this activity's onClick, which dispatches on view id.
        degreeView.setOnClickListener(this);
        enrollmentView = (TextView) findViewById(R.id.tv_enrollment);
        enrollmentView.setHint("请选择入学时间");
        enrollmentView.addTextChangedListener(textWatcher);
        enrollmentView.setOnClickListener(this);
        graduationView = (TextView) findViewById(R.id.tv_graduation);
        graduationView.setHint("请选择毕业时间");
        graduationView.addTextChangedListener(textWatcher);
        graduationView.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_auth);
        submitButton.setOnClickListener(this);
    }

    /**
     * Runs after each change to college, major, degree, enrollment or graduation. Submit is
     * enabled only when isFormComplete reports all five non-empty.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            submitButton.setEnabled(isFormComplete());
        }
    };

    @Override
    public void onClick(View v) {
        // The base handler runs first, and then the ids owned by this screen are dispatched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_degree:
                showDegreePicker();
                break;
            case R.id.tv_enrollment:
                showEnrollmentPicker();
                break;
            case R.id.tv_graduation:
                showGraduationPicker();
                break;
            case R.id.btn_auth:
                submitAuth();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBgResource(R.drawable.bg_credit_auth);
        setTopBarTitle("学历认证");
        // fillFromIntent uses the views found in initData, so those must already exist here.
        // initCalendars must come after fillFromIntent, because it reads the years that
        // fillFromIntent copied from the intent.
        fillFromIntent();
        pickerItems.add(0);
        initCalendars();
        KeyboardUtil.hideKeyboard(this);
		AnalyticsUtils.onEvent(this, "click14");
    }

    private void fillFromIntent() {
        // A missing string extra yields null. Setting null on a TextView shows it empty.
        studentName = getIntent().getStringExtra("name");
        nameView.setText(studentName);
        nameView.setEnabled(false);
        citizenId = getIntent().getStringExtra("cid");
        cidView.setText(citizenId);
        cidView.setEnabled(false);
        // These setText calls fire the watchers, so an intent that fills all five fields enables
        // submit at once.
        collegeView.setText(getIntent().getStringExtra("college"));
        majorView.setText(getIntent().getStringExtra("major"));
        degreeView.setText(getIntent().getStringExtra("degree"));
        enrollmentView.setText(getIntent().getStringExtra("enrollment"));
        graduationView.setText(getIntent().getStringExtra("graduation"));
        // An absent extra gives 0, and a negative value is raised to 0.
        limitCount = getIntent().getIntExtra("limitCount", 0);
		if (limitCount < 0){
			limitCount = 0;
		}
        // With limitCount 3 the label reads 立即认证（您还有3次免费认证的机会）.
        submitButton.setText("立即认证（您还有" + limitCount + "次免费认证的机会）");
    }

    private void initCalendars() {
        // Both calendars start at the current date. Only the year is replaced.
        enrollmentCalendar = Calendar.getInstance();
        graduationCalendar = Calendar.getInstance();

        if (!TextUtils.isEmpty(enrollmentView.getText().toString())) {
            // The prefilled text must begin with a four-digit year. "2012年" gives 2012. Shorter or
            // non-numeric text throws here.
            int year = Integer.parseInt(enrollmentView.getText().toString().substring(0, 4));
            enrollmentCalendar.set(Calendar.YEAR, year);
        }

        if (!TextUtils.isEmpty(graduationView.getText().toString())) {
            int year = Integer.parseInt(graduationView.getText().toString().substring(0, 4));
            graduationCalendar.set(Calendar.YEAR, year);
        }

    }

    /**
     * Name and cid are not checked here; fillFromIntent fills them from the intent and disables
     * them.
     */
    private boolean isFormComplete() {
        return !TextUtils.isEmpty(collegeView.getText().toString())
                && !TextUtils.isEmpty(majorView.getText().toString())
                && ValidateUtils.isNotEmpty(degreeView.getText().toString())
                && !TextUtils.isEmpty(enrollmentView.getText().toString())
                && !TextUtils.isEmpty(graduationView.getText().toString());
    }

    private String[] degreeOptions =
            new String[] {
                    "博士研究生",
                    "硕士研究生",
                    "本科",
                    "专科",
                    "成人教育"
            };

    private void showDegreePicker() {
        // The dialog is built only once, so later taps reuse the same instance.
        if (degreeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择学历");
            builder.setItems(degreeOptions,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes degreeOptions, so the exact option string is shown and
                            // later submitted as the degree.
                            degreeView.setText(degreeOptions[which]);
                        }
                    });
            degreeDialog = builder.create();
        }
        degreeDialog.show();
    }

    /**
     * Produces text such as "2015年". initCalendars and submitAuth read the year back from its
     * first four characters.
     */
    private SimpleDateFormat yearFormat =
            new SimpleDateFormat("yyyy年", Locale.getDefault());

    private void showEnrollmentPicker() {
        // The calendar is read only when the dialog is first built. Later opens keep whatever date
        // the dialog last held.
        Calendar calendar = enrollmentCalendar;
        if (enrollmentPicker == null) {
            enrollmentPicker =
                    new ReorderableDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // The full date is kept in the calendar but only the year is shown, as
                            // in "2015年".
                            enrollmentCalendar.set(year, month, dayOfMonth);
                            enrollmentView.setText(yearFormat.format(enrollmentCalendar.getTime()));
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)) {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int month, int day) {
                            super.onDateChanged(view, year, month, day);
                            // After the superclass handles the change, the title is set back to
                            // the fixed prompt.
                            setTitle("请选择入学时间");
                        }
                    };
            enrollmentPicker.setTitle("请选择入学时间");
            enrollmentPicker.setOrder(pickerItems);
        }
        enrollmentPicker.show();
    }

    private void showGraduationPicker() {
        // This mirrors the enrollment picker but uses graduationCalendar and graduationView.
        Calendar calendar = graduationCalendar;
        if (graduationPicker == null) {
            graduationPicker =
                    new ReorderableDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            graduationCalendar.set(year, month, dayOfMonth);
                            graduationView.setText(yearFormat.format(graduationCalendar.getTime()));
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)) {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int month, int day) {
                            super.onDateChanged(view, year, month, day);
                            setTitle("请选择毕业时间");
                        }
                    };
            graduationPicker.setTitle("请选择毕业时间");
            graduationPicker.setOrder(pickerItems);
        }
        graduationPicker.show();
    }

    private void submitAuth() {
        // Name and cid come from the views, which hold the intent values set in fillFromIntent.
        String name = nameView.getText().toString();
        String cid = cidView.getText().toString();
        String college = collegeView.getText().toString();
        String major = majorView.getText().toString();
        String degree = degreeView.getText().toString();
        String enrollment = enrollmentView.getText().toString();
        String graduation = graduationView.getText().toString();

        // Both texts must start with four digits, and enrollment must be strictly earlier. "2015年"
        // against "2015年" gives 2015 >= 2015, so the error shows and nothing is sent.
        if (Integer.parseInt(enrollment.substring(0,4)) >= Integer.parseInt(graduation.substring(0,4))) {
            showError(getString(R.string.toast_time_order));
        } else {
            // The analytics event and the request happen only when the years are in order.
            AnalyticsUtils.onEvent(this, "number10");
            showLoading(getString(R.string.waiting));
            // Only the four-digit years are sent, without 年.
            ServiceApi.addEduInfo(name, cid, college, major, degree, enrollment.substring(0,4), graduation.substring(0,4))
                    .execute(new StringCallback() {
                        @Override
                        public void onFailure(IOException e) {
                            // The loading indicator is dismissed on both callbacks before anything
                            // else happens.
                            dismissLoading();
                            showError("连接服务器失败！");
                        }

                        @Override
                        public void onSuccess(String result) {
                            dismissLoading();
                            BaseResponse response = JsonUtil
                                    .fromJson(result, BaseResponse.class);
                            // The count is updated before the type is checked, so every parsed
                            // response refreshes it, whatever its outcome.
                            updateLimitCount(response);
                            // Type 1 means success. Type 5 with code "2034" shows 没有查询结果 but still
                            // moves on. Any other response only dismisses loading.
                            if (response.getType() == 1) {
                                // Subscribers get the flag before this screen opens the info page
                                // and finishes.
                                EventBus.getDefault().post(new BooleanFlag(false));
                                openEduInfo();
                            } else if (response.getType() == 5 && "2034".equals(response.getResCode())){
                                showError("没有查询结果");
                                EventBus.getDefault().post(new BooleanFlag(false));
                                openEduInfo();
                            }
                        }
                    });
        }
    }

    /**
     * Sends the stored name and cid and the latest limitCount. finish removes this form from the
     * back stack.
     */
    private void openEduInfo() {
        Intent intent = new Intent(this, AuthEduInfoActivity.class);
        intent.putExtra("name", studentName);
        intent.putExtra("cid", citizenId);
        intent.putExtra("limitCount", limitCount);
        startActivity(intent);
        finish();
    }

    private void updateLimitCount(BaseResponse response) {
        // resContent must be a JSON object holding a numeric limitCount. Otherwise
        // getAsJsonObject, get or getAsInt throws.
        JsonElement jsonElement = new JsonParser().parse(response.getResContent());
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        limitCount = jsonObject.get("limitCount").getAsInt();
        submitButton.setText("立即认证（您还有" + limitCount + "次免费认证的机会）");
        // Only a zero count disables the button here. A later edit to any watched field sets the
        // enabled state from isFormComplete alone.
        if (limitCount == 0) {
            submitButton.setEnabled(false);
        }
    }

}
