/*
 * Robolectric tests of the comment list screen and its detail screen, using helpers from other
 * test classes and the base class's server store. The list screen has an "all" tab and an appeals
 * tab. The tests page the "all" tab, submit complaints from both the list and the detail, and
 * check the rows moving into the appeals tab. Other tests read the detail's star count by
 * reflection and make the evaluation and complaint requests fail through server.down. After such a
 * failure, loading must stop with a tip and the failed page must be asked for again.
 */
package com.quadanix;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quadanix.activity.comment.MyCommentActivity;
import com.quadanix.activity.comment.MyCommentDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static com.quadanix.HomeTabsTest.know;
import static com.quadanix.StockTest.scrollToEnd;
import static com.quadanix.WalletTest.next;
import static com.quadanix.WalletTest.start;
import static com.quadanix.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CommentTest extends BackendTest {
    private static ListView list(ViewPager pager, int tab) {
        // Assumes the fragment at this index already has a view; with no view yet this throws
        // NullPointerException.
        Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return (ListView) fragment.getView().findViewById(R.id.activity_mycomment_listview);
    }

    /** Types the text into the complaint dialog and submits it. */
    private static void complain(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.dialog_suggest_comtent_et)).setText(text);
        // Submitting with an empty text shows a "content required" tip instead of sending
        // anything.
        dialog.findViewById(R.id.dialog_suggest_update_btn).performClick();
    }

    @Test
    public void myCommentTabsPage_complaintFromListMovesItToAppeals() throws Exception {
        logIn("1001", "4");
        // Eight added rows plus the three seeded ones make 11 evaluations: a first page of 10 and
        // one more after scrolling to the end.
        addRows("evaluations", "{'id':'x','tankerId':'1001','userName':'周先生','serviceTime':'20天','address':'武汉','serviceAmount':'100.00',"
                + "'evaluate':'4','content':'准时','contentText':'','complain':'0'}", "id", 8);
        MyCommentActivity comments = start(MyCommentActivity.class, new Intent());
        ViewPager pager = (ViewPager) comments.findViewById(R.id.pager);
        ListView all = list(pager, 0);
        await(() -> all.getAdapter().getCount() == 10);
        scrollToEnd(all);
        await(() -> all.getAdapter().getCount() == 11);
        // Row 1 still offers a complaint, while row 2 already shows as appealed.
        assertEquals("赵女士\n5天前\n投诉\n", texts(all.getAdapter().getView(1, null, all)));
        assertEquals("孙先生\n9天前\n已申诉\n", texts(all.getAdapter().getView(2, null, all)));

        all.getAdapter().getView(1, null, all).findViewById(R.id.activity_comment_item_suggest_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_suggest_comtent_et) != null);
        Dialog suggest = ShadowDialog.getLatestDialog();
        complain(suggest, "");
        assertEquals("申诉内容不能为空", tip());
        complain(suggest, "客户记错了送达时间");
        // A successful complaint sets complain to "1" on evaluation e2. The list then reloads its
        // first page, and row 1 shows as appealed.
        await(() -> "1".equals(server.store.find("evaluations", "id", "e2").getString("complain")));
        await(() -> all.getAdapter().getCount() == 10 && texts(all.getAdapter().getView(1, null, all)).contains("已申诉"));

        pager.setCurrentItem(1);
        ListView appeals = list(pager, 1);
        // The appeals tab now holds two rows, the earlier appeal and the new one.
        await(() -> appeals.getAdapter().getCount() == 2);
        assertEquals("赵女士\n5天前\n已申诉\n", texts(appeals.getAdapter().getView(0, null, appeals)));
    }

    /** Opens the detail of the second evaluation of the list. */
    private static MyCommentDetailActivity secondDetail() throws Exception {
        logIn("1001", "4");
        MyCommentActivity comments = start(MyCommentActivity.class, new Intent());
        ListView all = list((ViewPager) comments.findViewById(R.id.pager), 0);
        // Only the three seeded evaluations exist here, so the first page holds exactly three
        // rows.
        await(() -> all.getAdapter().getCount() == 3);
        all.getAdapter().getView(1, null, all).findViewById(R.id.activity_comment_item_layout).performClick();
        // next takes the intent that the row click started, so the detail is built with that row's
        // extras.
        return start(MyCommentDetailActivity.class, next(comments, MyCommentDetailActivity.class));
    }

    private static float stars(MyCommentDetailActivity detail) throws Exception {
        // starCount is read by reflection from the library's RatingBar, so this breaks if that
        // private field is renamed.
        Field stars = com.android.baselibrary.widget.RatingBar.class.getDeclaredField("starCount");
        stars.setAccessible(true);
        return stars.getFloat(detail.findViewById(R.id.activity_mycomment_datail_ratingbar));
    }

    @Test
    public void detailShowsStarsAndTags_complaintMarksIt() throws Exception {
        MyCommentDetailActivity detail = secondDetail();
        assertEquals(2f, stars(detail), 0);
        assertEquals("送达较晚\n", texts(detail.findViewById(R.id.activity_mycomment_datail_tag)));
        // The shown amount for e2 is 1300.00.
        assertEquals("1300.00", text(detail, R.id.tv_money));
        assertEquals("晚了两个小时", text(detail, R.id.activity_mycomment_datail_remark_tv));

        View button = detail.findViewById(R.id.activity_mycomment_datail_suggest_btn);
        button.performClick();
        Dialog suggest = ShadowDialog.getLatestDialog();
        complain(suggest, "");
        assertEquals("申诉内容不能为空", tip());
        complain(suggest, "服务准时，评价不实");
        await(() -> text(detail, R.id.activity_mycomment_datail_suggest_btn).equals("已申诉"));
        // After the complaint succeeds, the button reads as appealed and is disabled.
        assertFalse(button.isEnabled());
        assertEquals("服务准时，评价不实", server.store.find("evaluations", "id", "e2").getString("complainContent"));
    }

    @Test
    public void detailTakesAHalfStarEvaluation() throws Exception {
        // A fractional rating is stored before the detail opens, and the bar must show 1.5 stars.
        server.store.find("evaluations", "id", "e2").put("evaluate", "1.5");
        MyCommentDetailActivity detail = secondDetail();
        assertEquals(1.5f, stars(detail), 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_mycomment_datail_suggest_btn).getVisibility());
    }

    @Test
    public void listsOutOfReach_stopLoadingWithATip_theFailedPageIsAskedAgain() throws Exception {
        logIn("1001", "4");
        // Ten added rows with complain '1' bring "all" to 3 + 10 = 13 and appeals to 1 + 10 = 11,
        // which is what the all array holds per tab.
        addRows("evaluations", "{'id':'x','tankerId':'1001','userName':'周先生','serviceTime':'20天','address':'武汉','serviceAmount':'100.00',"
                + "'evaluate':'1','content':'晚了','contentText':'','complain':'1'}", "id", 10);
        MyCommentActivity comments = start(MyCommentActivity.class, new Intent());
        ViewPager pager = (ViewPager) comments.findViewById(R.id.pager);
        int[] all = {13, 11};
        for (int tab = 0; tab < 2; tab++) {
            pager.setCurrentItem(tab);
            ListView list = list(pager, tab);
            await(() -> list.getAdapter().getCount() == 10);
            // While the evaluation list is down, both the refresh and the load-more must stop with
            // a tip, and neither may leave a spinner or loading dialog.
            server.down.add("tankerEvaluate");
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
            pull(refresh);
            await(() -> tipShows("网络错误，请稍后再试"));
            assertFalse(refresh.isRefreshing());
            know();
            scrollToEnd(list);
            await(() -> tipShows("网络错误，请稍后再试") && !loadingShows());
            know();
            server.down.clear();
            scrollToEnd(list);
            // Copying the count into a local gives the lambda an effectively final value, since
            // the loop variable tab changes.
            int count = all[tab];
            await(() -> list.getAdapter().getCount() == count);
        }

        ListView list = list(pager, 0);
        // With the complaint request down, the submit shows the network error tip.
        server.down.add("saveComplainSolver");
        list.getAdapter().getView(1, null, list).findViewById(R.id.activity_comment_item_suggest_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_suggest_comtent_et) != null);
        complain(ShadowDialog.getLatestDialog(), "客户记错了送达时间");
        await(() -> tipShows("网络错误，请稍后再试"));
    }
}
