/*
 * Search screen that picks an institution name and returns it to the caller as the "orgName"
 * result extra. Typing four or more characters sends the text to ServiceApi.getInstitution, and a
 * new search cancels one that is still running. A successful reply replaces orgNames, which
 * OrgNameAdapter shows with the keyword coloured. Clearing the field empties the list, and tapping
 * a row sets RESULT_OK with the chosen name and finishes.
 */
package com.obvenix.credit.credit.accredit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvenix.common.view.edit.EditTextBinder;
import com.obvenix.common.listener.SimpleTextWatcher;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.net.request.RequestManager;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.common.util.JsonUtil;
import com.obvenix.credit.R;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchOrgNameActivity extends BaseActivity {

    private ListView orgListView;
    private OrgNameAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled rather than reassigned.
     */
    private List<String> orgNames = new ArrayList<>();

    private HttpRequest request;

    private void searchOrgName(final String keyword) {
        if (request != null && request.isRunning()) request.cancel();
        // search keeps this call's own request, so its failure callback can compare it with the
        // field and tell whether a newer search has replaced it.
        final HttpRequest search = request = ServiceApi.getInstitution(keyword);
        request.execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                // A search cancelled for a newer keyword is no failure to show.
                if (search == request) {
                    showError("连接服务器失败！");
                }
            }

            @Override
            public void onSuccess(String content) {
                BaseResponse response = JsonUtil.fromJson(content, BaseResponse.class);
                // Only type 1 replaces the list; the content is parsed as a JSON array whose
                // elements are each read as a plain string.
                if (response.getType() == 1) {
                    orgNames.clear();
                    JsonArray jsonArray = new JsonParser().parse(response.getResContent()).getAsJsonArray();
                    for (JsonElement obj : jsonArray) {
                        orgNames.add(obj.getAsString());
                    }
                    // The keyword is stored before the refresh so the new rows are coloured with
                    // the text that produced them.
                    adapter.setKeyword(keyword);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        RequestManager.getInstance().addRequest(requestTag, request);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search_org_name;
    }

    @Override
    protected void initData() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        EditTextBinder.bind(this, (EditText) findViewById(R.id.et_org_name))
                .addTextWatcher(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // For example, three typed characters send nothing, the fourth starts a
                        // search, and each later character starts another; deleting back to one to
                        // three characters keeps the last results, and only an empty field clears
                        // them.
                        if (s.length() >= 4) {
                            searchOrgName(s.toString());
                        }
                        if (s.length() == 0) {
                            orgNames.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        orgListView = (ListView) findViewById(R.id.lv_org_name);
        orgListView.addFooterView(new View(this));
        orgListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header rows so the list position becomes an index into orgNames.
                position = position - orgListView.getHeaderViewsCount();
                // Reuses the launching intent to carry the result; AddAccreditActivity reads
                // orgName from it in onActivityResult.
                Intent intent = getIntent();
                intent.putExtra("orgName", orgNames.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewVisible(R.id.top_bar_container, false);
        // Relies on initData having already set orgListView.
        adapter = new OrgNameAdapter(this, R.layout.item_list_org_name, orgNames);
        orgListView.setAdapter(adapter);
    }

    @Override
    protected int getExitAnim() {
        return R.anim.slide_out_to_bottom;
    }

    /**
     * Lists institution names and colours the current keyword in each row. A row without the
     * keyword shows plain text.
     */
    private class OrgNameAdapter extends CommonAdapter<String> {

        /**
         * Set by setKeyword from the search that filled the list, and null before any search.
         */
        private String keyword;

        OrgNameAdapter(Context context, int layoutId, List<String> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(ViewHolder viewHolder, String item, int position) {
            TextView textView = viewHolder.getView(R.id.text);
            // Only the first match is coloured: keyword "ab" in "xabab" colours the characters at
            // indices 1 and 2 and leaves the second match plain.
            if (!TextUtils.isEmpty(keyword) && item.contains(keyword)) {
                int index = item.indexOf(keyword);
                SpannableString spannableString = new SpannableString(item);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_blue)), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                viewHolder.setText(R.id.text, item);
            }
        }

        void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }

}
