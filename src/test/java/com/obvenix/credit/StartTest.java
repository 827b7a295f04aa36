package com.obvenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvenix.common.prefs.PreferenceRegistry;
import com.obvenix.common.prefs.SharedPrefs;
import com.obvenix.credit.guide.WelcomeGuideActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void guideShowsFourPagesAndEntersMain() {
        WelcomeGuideActivity guide = start(WelcomeGuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_viewPage);
        View dots = guide.findViewById(R.id.view_pager_point_view);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.INVISIBLE, dots.getVisibility());

        guide.findViewById(R.id.btn_login).performClick();
        assertTrue(SharedPrefs.getBoolean(PreferenceRegistry.register("first_open")));
        Intent next = nextStarted(guide);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
