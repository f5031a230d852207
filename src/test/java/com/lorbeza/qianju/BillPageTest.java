/*
 * Robolectric tests of the bill page and its charts. Stored payments show up as day rows, newest
 * first, each with its total and a ring, and a day opens into hour-by-hour amounts per type. Rows
 * reloaded on a background thread reach the list only on the main thread. ChartLine takes a touch
 * before data, then late data and a new maximum.
 */
package com.lorbeza.qianju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvalin.detailform.hor_bar_with_line_chart.ChartLine;
import com.lorbeza.lib.database.entity.PayInfoEntity;
import com.lorbeza.lib.database.impl.PayDBManager;
import com.lorbeza.qianju.activity.DetailsActivity;
import com.lorbeza.qianju.activity.OrderDetailsActivity;
import com.lorbeza.qianju.funv.whget.PieChartView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The bill page per day, and a day's details per hour. */
@RunWith(RobolectricTestRunner.class)
public class BillPageTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /**
     * Builds a payment from a type, an amount string and a local time in the form year-month-day
     * hour:minute, read in the default time zone.
     */
    private static PayInfoEntity pay(int type, String amount, String time) throws Exception {
        return new PayInfoEntity(type, amount, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime());
    }

    @Test
    public void daysNewestFirstAndTheDayDetailsPerHour() throws Exception {
        // One type-1 payment falls on the first day and three on the next, and those three add up
        // to 6.00.
        PayDBManager.getInstance().addPayInfoList(Arrays.asList(
                pay(1, "5.50", "2026-12-15 20:00"), pay(0, "1.00", "2026-12-16 09:10"),
                pay(1, "2.00", "2026-12-16 10:20"), pay(0, "3.00", "2026-12-16 11:30")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView bills = main.findViewById(R.id.myRecyclerView);
        // Waits for four adapter items over two days and at least three laid-out children. Only
        // children that have a dateText are read as days.
        TestSupport.waitUntil(() -> bills.getAdapter().getItemCount() == 4 && bills.getChildCount() >= 3);

        List<String> days = new ArrayList<>();
        for (int i = 0; i < bills.getChildCount(); i++) {
            TextView date = bills.getChildAt(i).findViewById(R.id.dateText);
            if (date != null) {
                days.add(date.getText() + " " + ((TextView) bills.getChildAt(i).findViewById(R.id.mounyText)).getText());
            }
        }
        assertEquals(Arrays.asList("2026-12-16 ￥6.00", "2026-12-15 ￥5.50"), days);
        assertEquals(null, bills.getChildAt(1).findViewById(R.id.dateText));
        List<PieChartView.ItemType> ring = ((PieChartView) bills.getChildAt(0).findViewById(R.id.pie_chart_view)).getList();
        // The ring values match the day's sums per type: 1.00 + 3.00 = 4 for type 0, and 2.00 = 2
        // for type 1.
        assertEquals(4, ring.get(0).value);
        assertEquals(2, ring.get(1).value);

        bills.getChildAt(0).findViewById(R.id.lLayout).performClick();
        // The started intent is caught and replayed, so the detail screen is built with the same
        // extras.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        OrderDetailsActivity day = Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
        // Only hours with a payment appear, and "0.0" fills a type that had none in that hour, as
        // at 10:00, where only type 1 paid.
        assertEquals(Arrays.asList("09:00", "10:00", "11:00"), TestSupport.field(day, "mXdots"));
        assertEquals(Arrays.asList("1.00", "0.0", "3.00"), TestSupport.field(day, "weixinMoneys"));
        assertEquals(Arrays.asList("0.0", "2.00", "0.0"), TestSupport.field(day, "alipayMoneys"));
        assertFalse(((Dialog) TestSupport.field(day, "mLoading")).isShowing());

        View detailsRoot = Robolectric.buildActivity(DetailsActivity.class).setup().get().findViewById(android.R.id.content);
        assertEquals(1, ((android.view.ViewGroup) detailsRoot).getChildCount());
    }

    @Test
    public void reloadedBillsReachTheListOnlyOnTheMainThread() throws Exception {
        PayDBManager.getInstance().addPayInfoList(Arrays.asList(pay(0, "1.00", "2026-12-16 09:10")));
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) page.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView bills = page.get().findViewById(R.id.myRecyclerView);
        TestSupport.waitUntil(() -> bills.getAdapter().getItemCount() == 2);

        // A payment on a new day is stored. AsyncTask work is then sent to a thread that waits on
        // start, so the test controls when the load runs.
        PayDBManager.getInstance().addPayInfoList(Arrays.asList(pay(1, "2.00", "2026-12-17 10:00")));
        CountDownLatch start = new CountDownLatch(1), loaded = new CountDownLatch(1);
        ShadowPausedAsyncTask.overrideExecutor(load -> new Thread(() -> {
            try {
                start.await();
            } catch (InterruptedException e) {
                return;
            }
            load.run();
            loaded.countDown();
        }).start());
        // Pausing and resuming the activity is what starts the reload here.
        page.pause().resume();
        start.countDown();
        // The background load has ended, yet the list still shows two items. Its rows must be
        // handed over on the main thread, which has not run yet.
        loaded.await();
        assertEquals(2, bills.getAdapter().getItemCount());
        TestSupport.waitUntil(() -> bills.getAdapter().getItemCount() == 4);
    }

    @Test
    public void chartTakesTouchesBeforeDataThenLateDataANewMaximumAndAnExactHeight() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        ChartLine chart = new ChartLine(context, null);
        parent.addView(chart, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A touch before any data is set must still be taken, without throwing.
        assertTrue(chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        int exactly = View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY);
        parent.measure(exactly, exactly);
        parent.layout(0, 0, 1500, 1500);

        // The data comes after the first layout, so reDraw must fill the content rectangle and ask
        // for a new layout.
        chart.setYAxisMaxValue(100).setXdots(Arrays.asList("09:00", "10:00"))
                .setListDisDots(new ArrayList<>()).setCategoryList(new ArrayList<>()).reDraw();
        assertFalse(((Rect) TestSupport.field(chart, "mContentRect")).isEmpty());
        assertTrue(chart.isLayoutRequested());
        parent.measure(exactly, exactly);
        // A MATCH_PARENT height in an exact 1500 px parent measures to exactly 1500.
        assertEquals(1500, chart.getMeasuredHeight());

        // A new maximum of 10 over six y labels gives a step of ceil(10 / 5) = 2.
        chart.setYAxisMaxValue(10).reDraw();
        assertEquals(Arrays.asList(0.0, 2.0, 4.0, 6.0, 8.0, 10.0), TestSupport.field(chart, "mYdots"));
    }
}
