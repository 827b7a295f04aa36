/*
 * Hosts the app's four bottom-bar tabs, each backed by a fragment that is created on first
 * selection and afterwards hidden or shown. Tab changes flow from the RadioGroup listener into
 * switchTab, which tabGroup.check calls in onCreate, onNewIntent and onActivityResult also reach.
 * currentTab holds the index, 0 to 3, shared by tabIds, fragments and fragmentTags. The discover
 * tab needs a stored token; without one, the user is sent to LoginActivity and returned to the tab
 * after a successful result. Each creation asks the server for version info, and two back presses
 * within two seconds end the process.
 */
package com.obvenix.credit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.obvenix.common.util.JsonUtil;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.http.response.BaseResponse;
import com.obvenix.credit.api.ServiceApi;
import com.obvenix.credit.base.BaseFragmentActivity;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.credit.CreditFragment2;
import com.obvenix.credit.discover.DiscoverFragment;
import com.obvenix.credit.me.MeFragment;
import com.obvenix.credit.me.user.LoginActivity;
import com.obvenix.credit.supervise.SuperviseFragment;
import com.obvenix.credit.update.DownLoadService;
import com.obvenix.credit.update.bean.UpdateVersion;
import com.obvenix.credit.utils.AnalyticsUtils;
import com.obvenix.credit.utils.CodeUtils;

import java.io.IOException;

public class MainActivity extends BaseFragmentActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the live activity or is null.
     */
    public static MainActivity instance;
    /**
     * Being static, this index keeps its value across activity recreation within the same process.
     */
    private static int currentTab;
    /**
     * The order fixes each tab's index: credit 0, discover 1, supervise 2, me 3, matching the
     * cases in switchTab.
     */
    private static int[] tabIds = {
            R.id.id_main_bottom_bar_tab_credit,
            R.id.id_main_bottom_bar_tab_discover,
            R.id.id_main_bottom_bar_tab_supervise,
            R.id.id_main_bottom_bar_tab_me,
    };
    /**
     * True between a first back press and the reset two seconds later; a second press while it is
     * set exits.
     */
    private boolean exiting;
    private RadioGroup tabGroup;

    private FragmentManager fragmentManager;
    /**
     * Filled from the fragment manager in onCreate or lazily by switchTab; a null slot means that
     * tab has no fragment yet.
     */
    private Fragment[] fragments = new Fragment[4];
    /**
     * Replaced in onCreate by the four fragment TAG constants, which serve as keys both for adding
     * fragments and for finding restored ones.
     */
    private String[] fragmentTags = new String[4];

    public Handler handler = new Handler();
    /**
     * Clears the exit flag. removeCallbacks drops any still-pending post of this same runnable.
     */
    private Runnable exitResetTask = new Runnable() {
        @Override
        public void run() {
            try {
                exiting = false;
                handler.removeCallbacks(exitResetTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity: it closes the activities
     * above it and delivers the intent to onNewIntent instead of creating a new instance. The
     * extra is read there as an index into tabIds, so tabId must be 0 to 3, not a view id.
     */
    public static void start(Context context, int tabId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("checkedPosition", tabId);
        context.startActivity(intent);
    }

    /**
     * Builds and shows the update prompt from the server's version record. Both positive buttons
     * close the dialog and start DownLoadService with the update URL in the downLoadUrl extra.
     */
    private void showUpdateDialog(final UpdateVersion updateVersion) {
        // A version ID of exactly "1.0.0" shows no dialog at all.
        if (updateVersion.getVersionID().equals("1.0.0")) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_update_tips));
        builder.setMessage(updateVersion.getUpdateInfo());
        // lastForce 0 gives a dismissable dialog and 1 a forced one. Any other value, or none,
        // shows nothing.
        if (Integer.valueOf(0).equals(updateVersion.getLastForce())) {
            // An AlertDialog button already closes the dialog, so declining the optional update
            // needs no further work.
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                }
            });
            builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                    Intent updateIntent = new Intent(MainActivity.this, DownLoadService.class);
                    updateIntent.putExtra("downLoadUrl", updateVersion.getUpdateUrl());
                    startService(updateIntent);
                }
            });
            builder.create().show();
        } else if (Integer.valueOf(1).equals(updateVersion.getLastForce())) { // 如果是强制更新
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The update is mandatory: declining it leaves the app.
                    finish();
                }
            });
            builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                    Intent updateIntent = new Intent(MainActivity.this, DownLoadService.class);
                    updateIntent.putExtra("downLoadUrl", updateVersion.getUpdateUrl());
                    startService(updateIntent);
                }
            });
            // The dialog cannot be cancelled by back or by an outside touch, so the forced dialog
            // closes only through its two buttons.
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Maps the checked radio id to a tab index. The first time, it creates that tab's fragment and
     * adds it under its tag; then it hides the others and shows it. lastTab keeps the previous
     * index so a refused discover selection can be undone.
     */
    private void switchTab(int tabId) {
        int lastTab = currentTab;
        switch (tabId) {
            case R.id.id_main_bottom_bar_tab_credit:// 信用管理
                currentTab = 0;
                if (fragments[currentTab] == null) {
                    fragments[currentTab] = new CreditFragment2();
                    fragmentManager.beginTransaction().add(R.id.id_main_container, fragments[currentTab], fragmentTags[currentTab]).commit();
                }
                break;
            case R.id.id_main_bottom_bar_tab_discover:// 发现信用人
            {
                // Without a token the tab is not entered. Login starts with request code 257,
                // which onActivityResult watches, and re-checking the previous radio runs
                // switchTab for that tab through the listener. For example, on tab 3 a tap on
                // discover opens login, and currentTab stays 3 because of the return.
                if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                    startActivityForResult(new Intent(this, LoginActivity.class),
                            257);
                    tabGroup.check(tabIds[lastTab]);
                    return;
                }
                currentTab = 1;
                if (fragments[currentTab] == null) {
                    fragments[currentTab] = new DiscoverFragment();
                    fragmentManager.beginTransaction().add(R.id.id_main_container, fragments[currentTab], fragmentTags[currentTab]).commit();
                }
                break;
            }
            case R.id.id_main_bottom_bar_tab_supervise:
                currentTab = 2;
                if (fragments[currentTab] == null) {
                    fragments[currentTab] = new SuperviseFragment();
                    fragmentManager.beginTransaction().add(R.id.id_main_container, fragments[currentTab], fragmentTags[currentTab]).commit();
                }
                break;
            case R.id.id_main_bottom_bar_tab_me:// 我的
                currentTab = 3;
                if (fragments[currentTab] == null) {
                    fragments[currentTab] = new MeFragment();
                    fragmentManager.beginTransaction().add(R.id.id_main_container, fragments[currentTab], fragmentTags[currentTab]).commit();
                }
                break;
        }
        // A just-added fragment is not yet added when this runs, because commit is asynchronous,
        // so it always takes this path. Every existing fragment, the target included, is hidden in
        // its own transaction before the target is shown. For example, moving from tab 3 to tab 0
        // hides slots 0 and 3, if both exist, and then shows slot 0.
        if (!fragments[currentTab].isVisible()) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragmentManager.beginTransaction().hide(fragment).commit();
                }
            }
            fragmentManager.beginTransaction().show(fragments[currentTab]).commit();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // onCreate calls tabGroup.check right after super.onCreate returns, so this assignment has
        // to have happened by then.
        tabGroup = (RadioGroup) findViewById(R.id.id_main_bottom_bar);
        // When the check calls elsewhere in this class change the checked id, they also reach
        // switchTab through this listener.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTab(checkedId);
            }
        });
    }

    /**
     * Requests version info asynchronously. Only a response whose resCode equals
     * CodeUtils.CODE_0000 has its resContent parsed as an UpdateVersion and passed to
     * showUpdateDialog. Failures go to the base handler, which does nothing, so no message is
     * shown.
     */
    public void checkVersion() {
        ServiceApi.getVersionInfo().execute(new StringCallback() {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
            }

            @Override
            public void onSuccess(String response) {
                BaseResponse resp = JsonUtil.fromJson(response, BaseResponse.class);
                if (CodeUtils.CODE_0000.getCode().equals(resp.getResCode())) {
                    UpdateVersion updateVersion = JsonUtil.fromJson(resp.getResContent(), UpdateVersion.class);
                    showUpdateDialog(updateVersion);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 is the login request from switchTab. On success, checking the discover radio runs
        // switchTab for that tab again, and it opens if a token is now stored; a cancelled login
        // changes nothing.
        if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
            tabGroup.check(tabIds[1]);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never reaches super, so this does not finish the activity. A second press while
        // exiting is true reports the kill to AnalyticsUtils and ends the process, and System.exit
        // does not return.
        if (exiting) {
            AnalyticsUtils.onKillProcess(this);
            System.exit(0);
        }
        // For example, a press at 0 ms sets the flag and schedules the reset for 2000 ms. A second
        // press at 1500 ms exits, while one at 2500 ms only shows the tip again.
        exiting = true;
        showInfo(getString(R.string.string_tips_exit));
        handler.postDelayed(exitResetTask, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tags must be set before the lookup loop and before any switchTab call, since
        // switchTab adds fragments under them.
        fragmentTags = new String[]{CreditFragment2.TAG, DiscoverFragment.TAG, SuperviseFragment.TAG, MeFragment.TAG};
        fragmentManager = getSupportFragmentManager();
        // Fragments restored from saved state are taken back, so switchTab adds no second copy.
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = fragmentManager.findFragmentByTag(fragmentTags[i]);
        }
        // With saved state, the tab comes from onSaveInstanceState, defaulting to 0; without it,
        // currentTab keeps its static value, which is 0 in a fresh process.
        if (savedInstanceState != null) {
            int checkedPosition = savedInstanceState.getInt("checkedPosition", 0);
            currentTab = checkedPosition;
        }
        // If this changes the checked id, the tab is selected through the listener set in
        // initData.
        tabGroup.check(tabIds[currentTab]);
        instance = this;
        // This runs on every creation, including recreation, so the update check and its dialog
        // can repeat.
        checkVersion();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending exit reset so it does not run for this destroyed activity; clearing
        // instance next keeps the static field from holding it.
        handler.removeCallbacks(exitResetTask);
        instance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 means no tab was requested. Any other value is used directly as an index into tabIds.
        // switchTab sets currentTab, so a refused discover tab can go back to the previous one.
        int checkedPosition = intent.getIntExtra("checkedPosition", -1);
        if (checkedPosition != -1) {
            tabGroup.check(tabIds[checkedPosition]);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreate reads back.
        outState.putInt("checkedPosition", currentTab);
        super.onSaveInstanceState(outState);
    }
}
