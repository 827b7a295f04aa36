/*
 * Shows a four-page swipe guide and then opens the main screen. onCreate inflates one view per
 * entry in layoutIds, wires only the last page's btn_login button to onClick, and hands the list
 * of views to a GuideViewPagerAdapter. The ViewPagerPointView receives the page count, follows the
 * pager, and reports page changes back through onPageSelected. Pressing the button calls
 * enterMain, which starts MainActivity, stores true under the key registered as first_open, and
 * finishes this activity so that Back does not return to the guide.
 */
package com.obvenix.credit.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;
import com.obvenix.credit.MainActivity;
import com.obvenix.credit.R;
import com.obvenix.credit.guide.adapter.GuideViewPagerAdapter;
import com.obvenix.credit.widget.view_pager.ViewPagerPointView;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎指引界面
 *
 */
public class WelcomeGuideActivity extends AppCompatActivity implements View.OnClickListener,
        ViewPagerPointView.PointChangeListener {
    /**
     * Page layouts in display order; the last entry must contain btn_login, because onCreate looks
     * for the button only there.
     */
    private static final int[] layoutIds = new int[]{
            R.layout.guid_view1,
            R.layout.guid_view2,
            R.layout.guid_view3,
            R.layout.guid_view4
    };
    private Button enterButton;
    private GuideViewPagerAdapter guideAdapter;
    private List<View> pages;
    private ViewPager viewPager;
    private ViewPagerPointView pointView;

    private void enterMain() {
        startActivity(new Intent(this, MainActivity.class));
        SharedPrefs.putBoolean(PreferenceRegistry.register("first_open"), true);
        finish();
    }

    /**
     * ViewPager改变事件回调
     *
     * @param position 当前页面位置
     */
    @Override
    public void onPageSelected(int position) {
        // The dot indicator is hidden on the last page, where the enter button sits, and shown
        // again if the user swipes back; with four pages that is position 3.
        if (position == pages.size() - 1) {
            pointView.setVisibility(View.INVISIBLE);
        } else {
            pointView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 进入按钮点击事件回调
     *
     * @param view 进入按钮
     */
    @Override
    public void onClick(View view) {
        enterMain();
    }

    /**
     * 页面创建
     *
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        pointView = (ViewPagerPointView) findViewById(R.id.view_pager_point_view);
        pages = new ArrayList<>();
        for (int i = 0; i < layoutIds.length; ++i) {
            View page = LayoutInflater.from(this).inflate(layoutIds[i], null);
            if (i == layoutIds.length - 1) {
                enterButton = (Button) page.findViewById(R.id.btn_login);
                enterButton.setTag("enter");
                enterButton.setOnClickListener(this);
            }
            pages.add(page);
        }
        viewPager = (ViewPager) findViewById(R.id.guide_viewPage);
        guideAdapter = new GuideViewPagerAdapter(pages);
        viewPager.setAdapter(guideAdapter);
        // The dot count is taken from the pages built above, so each page gets exactly one dot.
        pointView.setPointCount(pages.size());
        pointView.bindViewPager(viewPager);
        pointView.setViewPagerPointChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
