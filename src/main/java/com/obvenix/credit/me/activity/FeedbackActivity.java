/*
 * Lists feedback categories from a string array and lets the user pick one. The array's labels are
 * written in order onto the visible text cells of a grid. Tapping a cell passes its label as the
 * feedback type to FeedbackNextActivity.
 */
package com.obvenix.credit.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseActivity;
import com.obvenix.credit.me.bean.FeedBackItem;
import com.obvenix.credit.utils.FeedbackConstants;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity{
    /**
     * Items built from the same array as the grid labels.
     */
    private List<FeedBackItem> feedbackItems;
    GridLayout feedbackGrid;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarTitle(getString(R.string.user_feedback));
    }

    @Override
    protected void initData() {
        feedbackItems = new ArrayList<>();
        String [] arr = getResources().getStringArray(R.array.feedback_items);
        int index = 0;
        if (arr !=null && arr.length > 0){
            index = arr.length;
            for (int i=0;i<index;i++){
                FeedBackItem item = new FeedBackItem(arr[i]);
                feedbackItems.add(item);
            }
        }
        feedbackGrid = (GridLayout) findViewById(R.id.select_credit_info_gl);

        int childCount = feedbackGrid.getChildCount();
        // Reused as the position in arr of the next label to place.
        index =0;
        if (childCount>0){
            for (int i=0;i<childCount;i++){
                View view = feedbackGrid.getChildAt(i);
                // Children that are not TextViews, or are hidden, are skipped and take no label,
                // so for children visible text, image, hidden text, visible text the labels arr[0]
                // and arr[1] go to the first and last.
                if (view instanceof TextView){
                    TextView textView = (TextView) view;
                    if(textView.getVisibility() == View.VISIBLE){
                        textView.setText(arr[index]);
                        textView.setOnClickListener(itemClickListener);
                        index++;
                    }
                }
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView textView = (TextView) view;
            Intent intent = new Intent(FeedbackActivity.this,FeedbackNextActivity.class);
            // The cell's text, not its position, identifies the type.
            intent.putExtra(FeedbackConstants.FEEDBACK_TYPE_KEY,textView.getText().toString());
            startActivity(intent);
        }
    };
}
