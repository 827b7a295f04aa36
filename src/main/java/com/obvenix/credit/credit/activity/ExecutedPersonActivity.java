/*
 * Search form for a name and an ID number. The search button is enabled only while both fields
 * pass validation, and pressing it sends the ID to a check request. When the server answers with
 * type 1, ExecutedPersonInfoActivity opens with the name and ID as extras. One text watcher serves
 * both fields, and each new search cancels a check that is still running.
 */
package com.obvenix.credit.credit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvenix.common.view.edit.EditTextBinder;
import com.obvenix.common.listener.SimpleTextWatcher;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.util.ValidateUtils;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;

import java.io.IOException;

public class ExecutedPersonActivity extends BaseActivity {

    @BindView(R.id.top_icon_view)
    ImageView mTopIconView;
    @BindView(R.id.et_name)
    EditText mNameView;
    @BindView(R.id.et_cid)
    EditText mCidView;
    @BindView(R.id.btn_search)
    Button mBtnSearch;
    @BindView(R.id.explain_title_view)
    TextView mExplainTitleView;
    @BindView(R.id.explain_view)
    TextView mExplainView;

    /**
     * Latest ID-check request, held so that the next search can cancel it while it is still
     * running.
     */
    private HttpRequest searchRequest;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search_lost_credit;
    }

    @Override
    protected void initData() {
        // The view fields are filled only here. onCreate uses them after super.onCreate, so this
        // must have run by then.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_search)
    public void onClick() {
        search();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarTitle(getString(R.string.executed_person));
        mTopIconView.setImageResource(R.drawable.ic_executed_person);

        // Both fields share one watcher, so editing either one checks both values again.
        EditTextBinder.bind(this, mNameView).addTextWatcher(textWatcher);
        EditTextBinder.bind(this, mCidView).addTextWatcher(textWatcher);
        mExplainTitleView.setText(getString(R.string.explain_title_executed_person));
        mExplainView.setText(getString(R.string.explain_executed_person));
    }

    private void search() {
        // An earlier check still in flight is cancelled, so only the newest search stays pending.
        if (searchRequest != null && searchRequest.isRunning()) {
            searchRequest.cancel();
        }

        // Only the ID text goes into the check; the name is used only when opening the result
        // screen.
        searchRequest = ServiceApi.checkCid(mCidView.getText().toString());
        searchRequest.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                showInfo(getString(R.string.string_request_failure));
            }

            @Override
            public void onSuccess(String responseBody) {
                BaseResponse response = JsonUtil.fromJson(responseBody, BaseResponse.class);
                // Only type 1 moves on to the result screen. Any other type ends here with no
                // message to the user.
                if (response.getType() == 1) {
                    openInfo();
                }
            }
        });
        // Registers the request with the shared RequestManager under this activity's requestTag.
        RequestManager.getInstance().addRequest(requestTag, searchRequest);
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Runs after every change in either field. For example, a valid name with a half-typed
            // ID leaves the button disabled.
            mBtnSearch.setEnabled(ValidateUtils.isValidName(
                    mNameView.getText().toString()) && ValidateUtils.isValidCid(mCidView.getText().toString()));
        }
    };

    private void openInfo() {
        Bundle bundle = new Bundle();
        // The keys "name" and "cid" must match the ones ExecutedPersonInfoActivity reads from its
        // extras.
        bundle.putString("name", mNameView.getText().toString());
        bundle.putString("cid", mCidView.getText().toString());
        Intent intent = new Intent(ExecutedPersonActivity.this, ExecutedPersonInfoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
