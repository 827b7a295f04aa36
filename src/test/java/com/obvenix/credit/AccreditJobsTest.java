/*
 * Robolectric tests for the credit-authorisation list, the add and renew form and the institution
 * search, all run against the per-test server from AppTestBase. Each test logs in and taps the
 * credit tab's entry. It may seed extra records into the server account with expired(), then
 * starts each next screen from the Intent the previous one recorded. Expected row texts are built
 * from LocalDate offsets of TODAY, so the checks follow the day the tests run. The last test calls
 * DateUtil and the AccreditCompany comparators directly, without any screen.
 */
package com.obvenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvenix.common.util.DateUtil;
import com.obvenix.credit.beans.credit.accredit.AccreditCompany;
import com.obvenix.credit.credit.accredit.AccreditActivity;
import com.obvenix.credit.credit.accredit.AccreditSureDialog;
import com.obvenix.credit.credit.accredit.AddAccreditActivity;
import com.obvenix.credit.credit.accredit.HasAccreditDialog;
import com.obvenix.credit.credit.accredit.SearchOrgNameActivity;
import com.obvenix.credit.widget.dialog.DialogAccreditExplain;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The authorisation list, adding, renewing, and the institution search. */
public class AccreditJobsTest extends AppTestBase {
    /**
     * Read once when the class loads; every seeded and expected date is an offset from it, e.g.
     * TODAY.plusDays(3) is the row expected to read 仅剩3天.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Test
    public void listShowsValidThenExpiredWithRetryEmptyStateAndReloadOnLogin() throws Exception {
        // The entry Intent comes first because it logs in; the seeding and the network changes
        // after it affect only the list's own load.
        Intent entry = enterFromCreditTab();
        expired("中银消费金融有限公司", TODAY.minusDays(200), TODAY.minusDays(10));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the active network can be put back once the no-network state has been checked.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the list's first load shows the no-network state instead of
        // sending a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A base path under /down makes the next load fail at the server even with the network
        // back, which gives the failed-load state after the first retry.
        System.setProperty("api.base", "http://127.0.0.1:" + server.getPort() + "/down");
        AccreditActivity list = start(AccreditActivity.class, entry);
        View root = list.findViewById(R.id.id_container_view);
        assertEquals("信用授权", text(list.getWindow().getDecorView(), R.id.title_view));
        assertEquals(Arrays.asList("网络不可用，请检查网络设置", "重新加载"), texts(root));
        shadowOf(cm).setActiveNetworkInfo(network);
        click(root, R.id.state_retry);
        assertEquals(Arrays.asList("加载失败，请重试", "重新加载"), texts(root));
        // With the real base restored, the second retry loads the list.
        System.setProperty("api.base", server.baseUrl());
        click(root, R.id.state_retry);

        ListView lv = (ListView) list.findViewById(R.id.lv_accredit_company);
        // The adapter holds one item more than there are records, so this means four rows, one of
        // them the record seeded above.
        assertEquals(4, lv.getAdapter().getCount() - 1);
        // Valid records come first, the nearest end date first: the one ending in 3 days carries
        // the days-left label and sorts before the one ending in 150 days.
        assertEquals(row("招商银行信用卡中心", TODAY.minusDays(180), TODAY.plusDays(3), "仅剩3天"), texts(row(lv, 0)));
        assertEquals(row("中国工商银行北京分行", TODAY.minusDays(30), TODAY.plusDays(150)), texts(row(lv, 1)));
        // Expired records follow, the latest end first: ended 10 days ago before ended 35 days
        // ago, and each offers the renew text.
        List<String> expired = row("中银消费金融有限公司", TODAY.minusDays(200), TODAY.minusDays(10), "重新授权");
        // Only the first expired row carries the 已过期 heading, and it comes before that row's other
        // texts.
        expired.add(0, "已过期");
        assertEquals(expired, texts(row(lv, 2)));
        assertEquals(row("平安普惠信息服务有限公司", TODAY.minusDays(400), TODAY.minusDays(35), "重新授权"), texts(row(lv, 3)));

        // With the account's records emptied, logging in again makes the open list reload and find
        // nothing.
        server.account("alice01").authorizations.clear();
        loginAs("alice01", "abc12345");
        // texts skips views that are not visible, so only the empty-state text is left, and the
        // list itself is hidden.
        assertEquals(Arrays.asList("暂无数据"), texts(root));
        assertEquals(View.GONE, lv.getVisibility());
    }

    @Test
    public void addSearchesPicksConfirmsAndReloadsTheList() throws Exception {
        AccreditActivity list = start(AccreditActivity.class, enterFromCreditTab());
        click(list.getWindow().getDecorView(), R.id.cv_add_accredit_company);
        AddAccreditActivity add = start(AddAccreditActivity.class, nextStarted(list));
        View form = add.getWindow().getDecorView();
        assertEquals("新增授权", text(form, R.id.title_view));
        // The add button stays disabled until an institution has been picked.
        assertFalse(form.findViewById(R.id.add_accredit_view).isEnabled());
        click(form, R.id.accredit_explain_view);
        assertTrue(dialog(add, DialogAccreditExplain.TAG).getDialog().isShowing());

        // The shorter keyword sends no search request at all, so the result list stays empty.
        pick(add, "工商银", null);
        assertNull(server.lastRequest("/auto/institution"));
        pick(add, "工商银行", "中国工商银行北京分行");
        assertEquals("确定授权中国工商银行北京分行查询您的信用数据吗？", confirm(add));
        // With no period chosen, the request spans today to six months on.
        Map<String, String> sent = server.lastRequest("/authority/addAuth");
        assertEquals(TODAY.toString(), sent.get("startDate"));
        assertEquals(TODAY.plusMonths(6).toString(), sent.get("endDate"));
        // The account already holds a valid record for this branch, so the server's answer brings
        // up the already-authorised dialog instead of a success.
        DialogFragment has = dialog(add, HasAccreditDialog.TAG);
        assertEquals("您已授权中国工商银行北京分行，授权到期后可重新授权", text(has.getView(), R.id.message_view));
        click(has.getView(), R.id.btn_known);
        // Dismissing that dialog leaves the form open for another pick.
        assertFalse(add.isFinishing());

        pick(add, "工商银行", "中国工商银行上海分行");
        // The one-year option moves the end date twelve months on.
        click(form, R.id.rb_one_year);
        confirm(add);
        assertEquals(TODAY.plusMonths(12).toString(), server.lastRequest("/authority/addAuth").get("endDate"));
        assertEquals("授权成功", text(ShadowToast.getLatestToast().getView(), R.id.message));
        assertTrue(add.isFinishing());
        // The list reloaded while the form was finishing; the new record ends 12 months out, after
        // the records ending in 3 and 150 days, so it is the third row.
        ListView lv = (ListView) list.findViewById(R.id.lv_accredit_company);
        assertEquals(4, lv.getAdapter().getCount() - 1);
        assertEquals("中国工商银行上海分行", text(row(lv, 2), R.id.name_view));
    }

    @Test
    public void renewPreselectsTheOldPeriodAndRenews() throws Exception {
        Intent entry = enterFromCreditTab();
        List<JsonObject> auths = server.account("alice01").authorizations;
        // Emptying the account first leaves only the two records seeded below in the list.
        auths.clear();
        // A 12-month and a 36-month period, both past; their ends fall 20 and 40 days before
        // today, so the one-year record sorts first among the expired rows.
        LocalDate start1 = TODAY.minusMonths(12).minusDays(20), start3 = TODAY.minusMonths(36).minusDays(40);
        expired("招联消费金融有限公司", start1, start1.plusMonths(12));
        expired("中银消费金融有限公司", start3, start3.plusMonths(36));
        AccreditActivity list = start(AccreditActivity.class, entry);
        ListView lv = (ListView) list.findViewById(R.id.lv_accredit_company);

        // The renew button of a row opens the add form for that institution.
        row(lv, 0).findViewById(R.id.re_accredit_view).performClick();
        AddAccreditActivity renew = start(AddAccreditActivity.class, nextStarted(list));
        assertEquals("招联消费金融有限公司", text(renew.getWindow().getDecorView(), R.id.tv_authorized_agency_name));
        // The period is preselected from the old record's start and end dates: twelve whole months
        // gives the one-year option.
        assertEquals(R.id.rb_one_year, ((RadioGroup) renew.findViewById(R.id.rg_time_limit_select)).getCheckedRadioButtonId());

        row(lv, 1).findViewById(R.id.re_accredit_view).performClick();
        renew = start(AddAccreditActivity.class, nextStarted(list));
        View form = renew.getWindow().getDecorView();
        assertEquals("中银消费金融有限公司", text(form, R.id.tv_authorized_agency_name));
        assertEquals(R.id.rb_three_year, ((RadioGroup) renew.findViewById(R.id.rg_time_limit_select)).getCheckedRadioButtonId());
        // The institution is already filled in from the renewed row, so the add button is enabled
        // without a search.
        assertTrue(form.findViewById(R.id.add_accredit_view).isEnabled());
        confirm(renew);
        // The server appends the renewed record, which runs from today for the same 36 months.
        assertEquals(TODAY.plusMonths(36).toString(), auths.get(auths.size() - 1).get("endDate").getAsString());
        // After the reload the renewed record is the only valid one, so it comes first.
        assertEquals(row("中银消费金融有限公司", TODAY, TODAY.plusMonths(36)), texts(row(lv, 0)));
    }

    @Test
    public void rulesMonthsBetweenAndListOrder() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // monthsBetween counts whole months between dates with the same day of the month: six
        // here, across a year boundary.
        assertEquals(6, DateUtil.monthsBetween(day.parse("2023-10-15"), day.parse("2024-04-15")));
        assertEquals(12, DateUtil.monthsBetween(day.parse("2023-03-01"), day.parse("2024-03-01")));
        assertEquals(36, DateUtil.monthsBetween(day.parse("2021-06-30"), day.parse("2024-06-30")));
        // What the add screen submits (addMonths, clamped to the month's end) reads back as the same period.
        assertEquals(6, DateUtil.monthsBetween(day.parse("2023-08-31"), DateUtil.addMonths(day.parse("2023-08-31"), 6)));

        List<AccreditCompany> companies = new ArrayList<>();
        // The end dates are given out of order and span a year boundary, so a correct result needs
        // a comparison by the full date, not by day alone.
        for (String end : new String[]{"2025-01-15", "2024-12-31", "2025-01-02"}) {
            AccreditCompany c = new AccreditCompany();
            c.setEndDate(end);
            companies.add(c);
        }
        Collections.sort(companies, AccreditCompany.ComparatorAsc);
        assertEquals("2024-12-31 2025-01-02 2025-01-15", ends(companies));
        Collections.sort(companies, AccreditCompany.ComparatorDesc);
        assertEquals("2025-01-15 2025-01-02 2024-12-31", ends(companies));
    }

    /** Logs in as alice01 (four-dimension done) and taps 信用授权 on the credit tab; returns what it started. */
    private Intent enterFromCreditTab() throws Exception {
        loginAs("alice01", "abc12345");
        MainActivity main = startMain(0);
        click(main.getWindow().getDecorView(), R.id.main_item_credit_accredit);
        Intent intent = nextStarted(main);
        // Resolving through the package manager checks which Activity the Intent would open,
        // whether it names the class directly or not.
        assertEquals(AccreditActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    /**
     * Adds a record to the server account with createDate and startDate equal; whether the list
     * shows it as expired depends only on end against today.
     */
    private void expired(String org, LocalDate start, LocalDate end) {
        JsonObject auth = new JsonObject();
        auth.addProperty("orgName", org);
        auth.addProperty("imgUrl", "");
        auth.addProperty("createDate", start.toString());
        auth.addProperty("startDate", start.toString());
        auth.addProperty("endDate", end.toString());
        server.account("alice01").authorizations.add(auth);
    }

    /** Taps the institution field, types the keyword and taps the row named {@code pick} (none: back). */
    private void pick(AddAccreditActivity add, String keyword, String pick) {
        click(add.getWindow().getDecorView(), R.id.tv_authorized_agency_name);
        // The request Intent is kept so the search result can be handed back to the form against
        // the same request.
        Intent request = nextStarted(add);
        SearchOrgNameActivity search = start(SearchOrgNameActivity.class, request);
        type(search.getWindow().getDecorView(), R.id.et_org_name, keyword);
        // Waits for the search request that typing sets off, and for its answer.
        settle();
        ListView lv = (ListView) search.findViewById(R.id.lv_org_name);
        if (pick == null) {
            assertEquals(0, lv.getAdapter().getCount() - 1);
            return;
        }
        // The adapter holds one extra item, which is left out of the loop.
        for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
            TextView row = (TextView) row(lv, i);
            String name = row.getText().toString();
            Spanned shown = (Spanned) row.getText();
            assertTrue(name, name.contains(keyword));
            // The first colour span of each row must start where the keyword first occurs in the
            // name, so the keyword is highlighted.
            assertEquals(name.indexOf(keyword), shown.getSpanStart(shown.getSpans(0, name.length(), ForegroundColorSpan.class)[0]));
            if (name.equals(pick)) {
                lv.performItemClick(row, i, i);
                // Tapping a row ends the search screen with the picked name as its result.
                assertTrue(search.isFinishing());
                // The two Activities are built separately, so the result is delivered to the form
                // by hand.
                shadowOf(add).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
                assertEquals(pick, text(add.getWindow().getDecorView(), R.id.tv_authorized_agency_name));
                return;
            }
        }
        // Reached only when no listed row has the requested name.
        throw new AssertionError(pick + " not listed");
    }

    /** Taps add, confirms in the dialog and returns the dialog's message. */
    private String confirm(AddAccreditActivity add) {
        click(add.getWindow().getDecorView(), R.id.add_accredit_view);
        // The dialog is found by the tag it was shown with.
        View dialog = dialog(add, AccreditSureDialog.TAG).getView();
        // The message is read before the tap, because the tap sends the add request and settles.
        String message = text(dialog, R.id.message_view);
        click(dialog, R.id.btn_sure);
        return message;
    }

    private static DialogFragment dialog(AddAccreditActivity add, String tag) {
        return (DialogFragment) add.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static View row(ListView lv, int i) {
        // getView with no view to reuse builds the row straight from the adapter, without needing
        // the ListView to be laid out.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static List<String> row(String org, LocalDate start, LocalDate end, String... more) {
        // Uses the same 年月日 pattern as the rows, so dates compare as shown text; any extra texts,
        // such as a days-left label or the renew button, follow the three fixed ones.
        DateTimeFormatter cn = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
        List<String> texts = new ArrayList<>(Arrays.asList(org, "授权时间：" + cn.format(start), "有效期至：" + cn.format(end)));
        texts.addAll(Arrays.asList(more));
        return texts;
    }

    private static String ends(List<AccreditCompany> companies) {
        StringBuilder out = new StringBuilder();
        for (AccreditCompany c : companies) {
            // Joins the end dates with single spaces, with no leading space.
            out.append(out.length() == 0 ? "" : " ").append(c.getEndDate());
        }
        return out.toString();
    }
}
