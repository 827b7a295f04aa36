/*
 * Offers a fixed set of seven complaint subjects as tappable text views and returns the chosen one
 * to the caller. A tap puts the label under the key complain_info with RESULT_OK and closes the
 * screen, and ComplainActivity reads it in onActivityResult.
 */
package com.obvenix.credit.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseActivity;

public class SelectComplainInfoActivity extends BaseActivity{
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_select_complian_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarTitle(getString(R.string.string_user_complain));
    }

    @Override
    protected void initData() {
        gridLayout = (GridLayout) findViewById(R.id.select_credit_info_gl);
        item1Tv = (TextView) findViewById(R.id.item_1);
        item2Tv = (TextView) findViewById(R.id.item_2);
        item3Tv = (TextView) findViewById(R.id.item_3);
        item4Tv = (TextView) findViewById(R.id.item_4);
        item5Tv = (TextView) findViewById(R.id.item_5);
        // Items 6 and 7 share the same listener but are looked up without being kept in fields.
        item1Tv.setOnClickListener(itemClickListener);
        item2Tv.setOnClickListener(itemClickListener);
        item3Tv.setOnClickListener(itemClickListener);
        item4Tv.setOnClickListener(itemClickListener);
        item5Tv.setOnClickListener(itemClickListener);
        findViewById(R.id.item_6).setOnClickListener(itemClickListener);
        findViewById(R.id.item_7).setOnClickListener(itemClickListener);
    }
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast needs each clicked view to be a TextView.
            TextView textView = (TextView) view;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("complain_info",textView.getText().toString());
            intent.putExtras(bundle);
            // Leaving without a tap, as with Back, returns no OK result, so the caller's subject
            // stays as it was.
            SelectComplainInfoActivity.this.setResult(Activity.RESULT_OK,intent);
            finish();
        }
    };
    private GridLayout gridLayout;
    private TextView item1Tv,item2Tv,item3Tv,item4Tv,item5Tv;

}
