/*
 * Shows one bill's payments as an hourly chart with separate weixin and alipay series, alongside
 * banner and native ads. onCreate reads the BillBean from the "detailsOrder" intent extra and sets
 * the chart's Y maximum from the bill's totals. It then calls initCategoryList, which groups
 * consecutive payments by hour, fills four parallel lists and hands them to ChartLine. The ad
 * managers start in onResume and are released in onDestroy, while Umeng analytics marks the page
 * start and end in onResume and onPause.
 */
package com.lorbeza.qianju.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvalin.detailform.exception.YCoordinateException;
import com.fenvalin.detailform.hor_bar_with_line_chart.ChartLine;
import com.fenvalin.detailform.vo.CategoryVo;
import com.fenvalin.detailform.vo.DotVo;
import com.umeng.analytics.MobclickAgent;
import com.lorbeza.lib.database.entity.PayInfoEntity;
import com.lorbeza.qianju.R;
import com.lorbeza.qianju.funv.BnManager;
import com.lorbeza.qianju.funv.Constants;
import com.lorbeza.qianju.funv.NaManager;
import com.lorbeza.qianju.funv.model.BillBean;
import com.lorbeza.qianju.funv.utils.Utils;
import com.lorbeza.qianju.funv.utils.loadingDialog;
import com.lorbeza.qianju.utils.encrypt.base.TextUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情页
 */
public class OrderDetailsActivity extends Activity implements View.OnClickListener {

    private ChartLine mChartline;
    /**
     * Hour labels such as "09:00", one per closed group. weixinMoneys, alipayMoneys and
     * mMulListDisDots each grow by one entry alongside every label.
     */
    private List<String> mXdots;
    private List<CategoryVo> mCategoryList;
    /**
     * Default Y-axis top; onCreate replaces it with the bill's total plus 100 before drawing.
     */
    private double mMax = 500;
    private List<String> weixinMoneys;
    private List<String> alipayMoneys;
    /**
     * Running sums for the hour group being built, reset to 0 each time a group is closed.
     */
    private double weixin;
    private double alipay;
    /**
     * "0.00" keeps a leading zero: 0.5 formats as "0.50" and 12.3 as "12.30".
     */
    private DecimalFormat df = new DecimalFormat("0.00");// 保留两位小数
    /**
     * Hour of the open group as a two-digit string; an empty value means the next record adopts
     * its own hour.
     */
    private String oldTime;// 原时间
    /**
     * Passed to ChartLine.setListDisDots; each group close adds the dot list to it.
     */
    private List<List<DotVo>> mMulListDisDots;
    private BnManager bnManager;
    private NaManager naManager;
    private BillBean billBean;
    private loadingDialog mLoading;
    private ImageButton btnBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.isShowSplash = true;
        setContentView(R.layout.activity_orderdetails);
        mXdots = new ArrayList<>();
        mCategoryList = new ArrayList<>();
        weixinMoneys = new ArrayList<>();
        alipayMoneys = new ArrayList<>();
        mMulListDisDots = new ArrayList<>();
        bnManager = BnManager.getInstance(this);
        naManager = NaManager.getInstance(this);
        // The caller must put a BillBean under "detailsOrder"; without it billBean is null and
        // reading its totals below throws.
        billBean = (BillBean) getIntent().getSerializableExtra("detailsOrder");
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        mChartline = (ChartLine) findViewById(R.id.chartline);
        TextView textView = (TextView) findViewById(R.id.textHeadTitle);

        textView.setText("详情");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        // Created before initCategoryList, which shows and dismisses it; onDestroy dismisses it
        // again.
        mLoading = new loadingDialog(OrderDetailsActivity.this, R.style._dialog);
        mLoading.setCanceledOnTouchOutside(false);
        // The Y maximum is the integer part of both totals plus 100: wx 120.5 and alipay 30.2 give
        // (int) 150.7 = 150, so 250.
        mMax = (int) (billBean.wx + billBean.alipay) + 100;
        initCategoryList();

        //页面访问统计
        MobclickAgent.onEvent(this, "OrderDetailsActivity");
    }

    //页面访问统计
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume to bracket each visible period under the page name
        // "OrderDetailsActivity".
        MobclickAgent.onPageEnd("OrderDetailsActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads start again on every resume, using views from the layout set in onCreate.
        ViewGroup banner = (ViewGroup) (findViewById(R.id.banner));
        bnManager.startBanner(banner);
        naManager.init(findViewById(R.id.adFLayout));

        //页面访问统计
        MobclickAgent.onPageStart("OrderDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad resources started in onResume, then dismisses the loading dialog.
        bnManager.bannerDestroy();
        naManager.nativeDestroy();
        mLoading.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            default:
                break;

        }
    }

    private void initCategoryList() {
        List<PayInfoEntity> payInfo = billBean.payInfoEntity;
        // With a null or empty payment list nothing is drawn and the loading dialog is never
        // shown.
        if (payInfo != null && !payInfo.isEmpty()) {
            mLoading.show();
            List<DotVo> list = new ArrayList<DotVo>();
            // Example: payments at 09:10 weixin 5, 09:40 alipay 3 and 10:05 weixin 2. The first
            // two add to the "09" group. At 10:05 the hour differs, so "09:00" closes with dot 8,
            // "5.00" and "3.00", and the new group starts with weixin 2. As that is the last
            // record, "10:00" then closes with dot 2, "2.00" and "0.0".
            for (int i = 0; i < payInfo.size(); i++) {
                PayInfoEntity payInfoEntity = payInfo.get(i);
                long payTime = payInfoEntity.getPayTime();
                // Keeps the hour part of the HH:mm text, so 09:40 gives "09". Only adjacent
                // records are compared, so the same hour on different days merges when the records
                // are next to each other.
                String newTime = Utils.timeStamp2Date(payTime, "HH:mm").split(":")[0];
                // An empty oldTime, at the start or after a close, adopts this record's hour, so
                // the equality test below holds and the record is added to the sums.
                if (TextUtils.isEmpty(oldTime)) {
                    oldTime = newTime;
                }
                // The hour changed: close the group for oldTime with its summed dot, then start a
                // new group seeded with this record.
                if (!newTime.equals(oldTime)) {
                    Log.i("time", oldTime  + ":00");
                    mXdots.add(oldTime  + ":00");
                    list.add(new DotVo(oldTime  + ":00", (weixin + alipay)));
                    mMulListDisDots.add(list);
                    // Positive sums format with two decimals, so 5 becomes "5.00"; a zero sum is
                    // appended by string concatenation as "0.0".
                    if (weixin > 0) {
                        weixinMoneys.add(df.format(weixin));
                    } else {
                        weixinMoneys.add(weixin + "");
                    }
                    if (alipay > 0) {
                        alipayMoneys.add(df.format(alipay));
                    } else {
                        alipayMoneys.add(alipay + "");
                    }
                    // Clearing oldTime lets the next iteration adopt its own hour as the new
                    // group's hour.
                    oldTime = "";// 等待初始化赋值
                    weixin = 0;
                    alipay = 0;
                    // Pay type 0 counts as weixin and any other type as alipay. parseDouble throws
                    // NumberFormatException on a non-numeric amount, and nothing here catches it.
                    if (payInfoEntity.getPayType() == 0) {
                        weixin += Double.parseDouble(payInfoEntity.getPayAmount());
                    } else {
                        alipay += Double.parseDouble(payInfoEntity.getPayAmount());
                    }
                    // Look ahead: if the next record falls in another hour, this one-record group
                    // is closed now under its own hour.
                    if ((i + 1) < payInfo.size()) {
                        String newTimeTwo = Utils.timeStamp2Date(payInfo.get(i + 1).getPayTime(), "HH:mm").split(":")[0];
                        if (!newTime.equals(newTimeTwo)) {
                            Log.i("time", newTime + ":00");
                            mXdots.add(newTime  + ":00");
                            list.add(new DotVo(newTime  + ":00", (weixin + alipay)));
                            mMulListDisDots.add(list);
                            if (weixin > 0) {
                                weixinMoneys.add(df.format(weixin));
                            } else {
                                weixinMoneys.add(weixin + "");
                            }
                            if (alipay > 0) {
                                alipayMoneys.add(df.format(alipay));
                            } else {
                                alipayMoneys.add(alipay + "");
                            }
                            weixin = 0;
                            alipay = 0;
                        }
                    } else if (i == payInfo.size() - 1) {
                        Log.i("time", newTime  + ":00");
                        mXdots.add(newTime  + ":00");
                        list.add(new DotVo(newTime  + ":00", (weixin + alipay)));
                        mMulListDisDots.add(list);
                        if (weixin > 0) {
                            weixinMoneys.add(df.format(weixin));
                        } else {
                            weixinMoneys.add(weixin + "");
                        }
                        if (alipay > 0) {
                            alipayMoneys.add(df.format(alipay));
                        } else {
                            alipayMoneys.add(alipay + "");
                        }
                        weixin = 0;
                        alipay = 0;
                    }
                } else {
                    // Same hour: add the amount to the open group's sums.
                    if (payInfoEntity.getPayType() == 0) {
                        weixin += Double.parseDouble(payInfoEntity.getPayAmount());
                    } else {
                        alipay += Double.parseDouble(payInfoEntity.getPayAmount());
                    }
                    Log.i("6188", newTime + "---weixin->>" + weixin + "---alipay=" + alipay);
                    // Only the last record closes a group that is still open; nothing else runs
                    // after the loop to close it.
                    if (i == payInfo.size() - 1) {
                        Log.i("6188", "---newTime->>" + newTime  + ":00");
                        mXdots.add(newTime  + ":00");
                        list.add(new DotVo(newTime  + ":00", (weixin + alipay)));
                        mMulListDisDots.add(list);
                        if (weixin > 0) {
                            weixinMoneys.add(df.format(weixin));
                        } else {
                            weixinMoneys.add(weixin + "");
                        }
                        if (alipay > 0) {
                            alipayMoneys.add(df.format(alipay));
                        } else {
                            alipayMoneys.add(alipay + "");
                        }
                        weixin = 0;
                        alipay = 0;
                    }
                }
            }
            Log.i("6188", "---weixinMoneys->>" + weixinMoneys.size() + "---alipayMoneys=" + alipayMoneys.size());
            // Each category list holds one value per label in mXdots, in the same order.
            mCategoryList.add(new CategoryVo("微信", weixinMoneys));
            mCategoryList.add(new CategoryVo("支付宝", alipayMoneys));
            // 开始绘制图表
            try {
                Log.i("6188", "---mXdots->>" + mXdots.size() + "---mMulListDisDots=" + mMulListDisDots.size() + "---mCategoryList=" + mCategoryList.size());
                // The chart calls can throw YCoordinateException, which is only printed. The
                // finally block dismisses the loading dialog whether drawing succeeds or fails.
                mChartline.setYAxisMaxValue(mMax)
                        .setXdots(mXdots)
                        .setAnimationOpen(true)
                        .setListDisDots(mMulListDisDots)
                        .setCategoryList(mCategoryList)
                        .reDraw();
            } catch (YCoordinateException e) {
                e.printStackTrace();
            }finally {
                mLoading.dismiss();
            }
        }

    }

}
