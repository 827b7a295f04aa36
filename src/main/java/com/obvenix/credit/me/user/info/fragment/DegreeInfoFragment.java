/*
 * Lets a user enter or view an education record. The record is shown either as a form (area,
 * school name, graduation status, highest degree, graduation year) or as a read-only summary grid.
 * Area, status and degree come from list dialogs built lazily over string arrays loaded in
 * onCreate, and the year comes from a date picker whose chosen date is shown with yearFormat. Text
 * watchers re-check after each edit whether the submit button may be enabled. Submitting sends the
 * values through ServiceApi, and a response type of 1 builds a School locally and passes it to
 * showSchool, which swaps the form for the summary. showSchool may be called before the views
 * exist, and then retries on the main handler until onViewCreated has set viewCreated.
 */
package com.obvenix.credit.me.user.info.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.obvenix.common.view.edit.EditTextBinder;
import com.obvenix.common.listener.SimpleTextWatcher;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.credit.CreditApplication;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseFragment;
import com.obvenix.credit.beans.me.user.PerfectInfo;
import com.obvenix.credit.beans.me.user.School;
import com.obvenix.credit.widget.dialog.DialogUtils;
import com.obvenix.credit.widget.dialog.picker.OrderArrayList;
import com.obvenix.credit.widget.dialog.picker.ReorderableDatePickerDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 认证界面中的学历信息
 */
public class DegreeInfoFragment extends BaseFragment {

    public static final String TAG = DegreeInfoFragment.class.getSimpleName();

    private View noSubmitLayout;
    private TextView areaView;
    private EditText schoolNameEdit;
    private TextView statusView;
    private TextView degreeView;
    private TextView graduationView;
    private Button submitButton;

    private View hasSubmitLayout;
    private TextView timeView;
    private GridLayout contentGrid;

    /**
     * The record last passed to showSchool or built after a successful submit; showSchool replaces
     * a null with an empty School.
     */
    private School school;
    /**
     * Set in onViewCreated; until then the view fields are null, so showSchool must not touch
     * them.
     */
    private boolean viewCreated;

    private String[] provinces;
    private String[] graduateStatuses;
    private String[] degrees;
    /**
     * Starts at the current time, holds the last date chosen in the picker, and supplies the
     * picker's initial date when it is first constructed.
     */
    private Calendar calendar;

    private AlertDialog areaDialog;
    private AlertDialog statusDialog;
    private AlertDialog degreeDialog;
    private ReorderableDatePickerDialog datePickerDialog;

    private DialogInterface.OnClickListener areaListener;
    private DialogInterface.OnClickListener statusListener;
    private DialogInterface.OnClickListener degreeListener;

    /**
     * Code that reads the graduation text back takes only its first four characters, so the year
     * must stay at the start of this pattern.
     */
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy年", Locale.getDefault());
    /**
     * Format of the submission date stored in School; showSchool parses it back with this same
     * pattern before reformatting it with submitTimeFormat.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat submitTimeFormat = new SimpleDateFormat("提交时间：yyyy.MM.dd", Locale.getDefault());

    /**
     * Passed to the date picker through setOrder; loadResources adds its single entry, 0.
     */
    private OrderArrayList orderList = new OrderArrayList();
    /**
     * The latest submit request, kept so a repeated submit can cancel one still running.
     */
    private HttpRequest submitCall;

    /**
     * Shared by the four picker-backed text views so that any change to them re-evaluates the
     * submit button.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    private void initViews(View parent) {
        noSubmitLayout = parent.findViewById(R.id.layout_no_submit);
        areaView = parent.findViewById(R.id.tv_area);
        schoolNameEdit = parent.findViewById(R.id.et_school);
        statusView = parent.findViewById(R.id.tv_now_status);
        degreeView = parent.findViewById(R.id.tv_highest_degree);
        graduationView = parent.findViewById(R.id.tv_graduation);
        submitButton = parent.findViewById(R.id.btn_submit);
    }

    private void initSubmittedViews(View parent) {
        hasSubmitLayout = parent.findViewById(R.id.layout_has_submit);
        contentGrid = parent.findViewById(R.id.content_grid_layout);
        timeView = parent.findViewById(R.id.time_view);
    }

    /**
     * Runs in onCreate, before any view exists, so the dialogs and the picker can rely on these
     * arrays and the calendar being set.
     */
    private void loadResources() {
        provinces = getResources().getStringArray(R.array.province);
        graduateStatuses = getResources().getStringArray(R.array.graduate_status);
        degrees = getResources().getStringArray(R.array.degree);
        orderList.add(0);
        calendar = Calendar.getInstance();
    }

    /**
     * The listener and dialog are built on first use and then reused; the click index goes
     * straight into provinces because the dialog lists that same array. The status and degree
     * dialogs below follow the same pattern.
     */
    private void showAreaDialog() {
        if (areaListener == null) {
            areaListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    areaView.setText(provinces[which]);
                    dialog.dismiss();
                }
            };
        }

        if (areaDialog == null) {
            areaDialog = DialogUtils.createListDialog(getContext(), provinces, areaListener);
        }
        areaDialog.setTitle("请选择地区");

        areaDialog.show();
    }

    private void showStatusDialog() {
        if (statusListener == null) {
            statusListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    statusView.setText(graduateStatuses[which]);
                    dialog.dismiss();
                }
            };
        }

        if (statusDialog == null) {
            statusDialog = DialogUtils.createListDialog(getContext(), graduateStatuses, statusListener);
        }

        statusDialog.setTitle("请选择毕业状态");
        statusDialog.show();
    }

    private void showDegreeDialog() {
        if (degreeListener == null) {
            degreeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    degreeView.setText(degrees[which]);
                    dialog.dismiss();
                }
            };
        }

        if (degreeDialog == null) {
            degreeDialog = DialogUtils.createListDialog(getContext(), degrees, degreeListener);
        }

        degreeDialog.setTitle("请选择您的学历");
        degreeDialog.show();
    }

    /**
     * A year already shown is read from its first four characters and set on the calendar. For
     * example, text starting with 2015 sets YEAR to 2015. The picker itself takes its initial date
     * from the calendar only when it is first constructed.
     */
    private void showGraduationPicker() {
        if (!TextUtils.isEmpty(graduationView.getText().toString())) {
            int year = Integer.parseInt(graduationView.getText().toString().substring(0, 4));
            calendar.set(Calendar.YEAR, year);
        }

        if (datePickerDialog == null) {
            datePickerDialog = new ReorderableDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The full chosen date is kept in the calendar, but only the year is
                    // displayed.
                    calendar.set(year, month, day);
                    graduationView.setText(yearFormat.format(calendar.getTime()));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)) {

                @Override
                public void onDateChanged(DatePicker view, int year, int month, int day) {
                    super.onDateChanged(view, year, month, day);
                    // Set again after super.onDateChanged so this prompt stays the title after
                    // each change of date.
                    setTitle("请选择毕业时间");
                }
            };

            datePickerDialog.setTitle("请选择毕业时间");
            datePickerDialog.setOrder(orderList);
        }

        datePickerDialog.show();
    }

    /**
     * Status is not checked: only area, school name, degree and graduation year must be non-empty
     * for submit to be enabled.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(areaView.getText().toString()) || TextUtils.isEmpty(schoolNameEdit.getText().toString())
                || TextUtils.isEmpty(degreeView.getText().toString()) || TextUtils.isEmpty(graduationView.getText().toString())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    private void submit() {
        final String area = areaView.getText().toString();
        final String schoolName = schoolNameEdit.getText().toString();
        final String graduateState = statusView.getText().toString();
        final String highDegree = degreeView.getText().toString();
        // Only the leading four-character year is sent, so the yearFormat suffix never reaches the
        // server.
        final String graduateDate = graduationView.getText().toString().substring(0, 4);

        showLoading(getString(R.string.message_waiting));
        // An earlier request still running is cancelled, so only the newest response updates the
        // screen.
        if (submitCall != null && submitCall.isRunning()) {
            submitCall.cancel();
        }
        submitCall = ServiceApi.addEducation(area, schoolName, highDegree, graduateState, graduateDate);
        submitCall.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                showToast("连接服务器失败！");
            }

            @Override
            public void onSuccess(String body) {
                dismissLoading();
                BaseResponse response = JsonUtil.fromJson(body, BaseResponse.class);
                // Only a response type of 1 counts as success. Any other type just dismisses the
                // loading view and leaves the form as it is, with no message.
                if (response.getType() == 1) {
                    // The summary is built from the submitted values rather than from the
                    // response, with today's date in dateFormat as the submission time.
                    school = new School();
                    school.setSchoolAuthState(PerfectInfo.AUTH_SUCCESS);
                    school.setSchoolArea(area);
                    school.setSchoolName(schoolName);
                    school.setGraduateState(graduateState);
                    school.setSchoolHigh(highDegree);
                    school.setGraduateDate(graduateDate);
                    school.setSchoolIdt(dateFormat.format(new Date()));
                    showSchool(school);
                }

            }
        });

        RequestManager.getInstance().addRequest(requestTag, submitCall);
    }

    /**
     * A null argument becomes an empty School. Until onViewCreated has run, and while the fragment
     * is added, this retries every 300 ms with the same argument. State 1 shows the form, state 2
     * shows the summary, and any other state leaves visibility unchanged.
     */
    public void showSchool(final School schoolInfo) {
        this.school = schoolInfo;
        if (school == null) {
            school = new School();
        }

        if (!viewCreated) {
            // A fragment let go of before its views exist never makes them, so it stops here.
            if (!isAdded()) {
                return;
            }
            // The retry keeps the original argument, so a null argument again becomes a fresh
            // empty School on each pass.
            CreditApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSchool(schoolInfo);
                }
            }, 300);
        } else {
            if (school.getSchoolAuthState() == PerfectInfo.NO_AUTH) {
                noSubmitLayout.setVisibility(View.VISIBLE);
                hasSubmitLayout.setVisibility(View.GONE);
            } else if (school.getSchoolAuthState() == PerfectInfo.AUTH_SUCCESS) {
                noSubmitLayout.setVisibility(View.GONE);
                hasSubmitLayout.setVisibility(View.VISIBLE);

                // The grid is read by position. Each even child is a label, given its string
                // resource plus a full-width colon, and the odd child after it holds the value.
                // The layout must therefore keep at least ten TextView children in this order.
                TextView area = (TextView) contentGrid.getChildAt(0);
                area.setText(getString(R.string.area));
                area.append("：");
                ((TextView) contentGrid.getChildAt(1)).setText(schoolInfo.getSchoolArea());

                TextView schoolName = (TextView) contentGrid.getChildAt(2);
                schoolName.setText(getString(R.string.school_name));
                schoolName.append("：");
                ((TextView) contentGrid.getChildAt(3)).setText(schoolInfo.getSchoolName());

                TextView status = (TextView) contentGrid.getChildAt(4);
                status.setText(getString(R.string.now_status));
                status.append("：");
                ((TextView) contentGrid.getChildAt(5)).setText(schoolInfo.getGraduateState());

                TextView degree = (TextView) contentGrid.getChildAt(6);
                degree.setText(getString(R.string.highest_degree));
                degree.append("：");
                ((TextView) contentGrid.getChildAt(7)).setText(schoolInfo.getSchoolHigh());

                TextView graduate = (TextView) contentGrid.getChildAt(8);
                graduate.setText(getString(R.string.graduation));
                graduate.append("：");
                ((TextView) contentGrid.getChildAt(9)).setText(schoolInfo.getGraduateDate());

                try {
                    // The stored date is parsed with the yyyy-MM-dd pattern and rewritten as
                    // yyyy.MM.dd after the submit-time prefix; a parse failure leaves the time
                    // view unchanged.
                    String time = submitTimeFormat.format(dateFormat.parse(school.getSchoolIdt()));
                    timeView.setText(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Routes clicks from the four picker fields and the submit button, all registered in
     * onViewCreated, to their handlers.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;

            case R.id.tv_area:
                showAreaDialog();
                break;

            case R.id.tv_now_status:
                showStatusDialog();
                break;

            case R.id.tv_highest_degree:
                showDegreeDialog();
                break;

            case R.id.tv_graduation:
                showGraduationPicker();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The form and the summary both come from one inflated layout, so both sets of fields
        // always exist and showSchool only toggles their visibility.
        View parent = inflater.inflate(R.layout.fragment_degree_info, container, false);
        initViews(parent);
        initSubmittedViews(parent);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewCreated = true;
        // Caps the school name at 30 characters. At exactly 30 the cursor moves to the end. Longer
        // text is cut to its first 30 characters, which fires this watcher again with length 30.
        // For example, pasting 35 characters leaves the first 30 with the cursor at the end.
        EditTextBinder.bind(getContext(), schoolNameEdit).addTextWatcher(new SimpleTextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() == 30) {
                    schoolNameEdit.setSelection(s.length());
                }
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 30) {
                    schoolNameEdit.setText(s.toString().substring(0, 30));
                }
                updateSubmitState();
            }
        });
        // The school name has its own watcher above, so textWatcher is added only to the other
        // four fields.
        areaView.addTextChangedListener(textWatcher);
        statusView.addTextChangedListener(textWatcher);
        degreeView.addTextChangedListener(textWatcher);
        graduationView.addTextChangedListener(textWatcher);

        areaView.setOnClickListener(this);
        statusView.setOnClickListener(this);
        degreeView.setOnClickListener(this);
        graduationView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }
}
