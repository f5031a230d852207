/*
 * Shows the payment history as a one-column list with one summary row per day, plus ad rows placed
 * at random. Each onResume starts NotifyDataTask on the serial executor. In the background it
 * reads all payments from PayDBManager, groups them by calendar day with the newest day first, and
 * adds up two totals per day by payment type. On the UI thread it then refills mList, the list
 * handed to RecycleAdapter, and refreshes the adapter. The loading dialog is shown before each
 * load and hidden after it. Tapping a row opens OrderDetailsActivity with that row's BillBean.
 */
package com.lorbeza.qianju.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.lorbeza.lib.database.entity.PayInfoEntity;
import com.lorbeza.lib.database.impl.PayDBManager;
import com.lorbeza.qianju.R;
import com.lorbeza.qianju.activity.OrderDetailsActivity;
import com.lorbeza.qianju.funv.NaManager;
import com.lorbeza.qianju.funv.model.BillBean;
import com.lorbeza.qianju.funv.model.RecycleAdapter;
import com.lorbeza.qianju.funv.utils.Utils;
import com.lorbeza.qianju.funv.utils.loadingDialog;
import com.lorbeza.qianju.funv.whget.OnegoGridLayoutManager;
import com.lorbeza.qianju.utils.VLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * 账单item
 *
 */
public class BillPagerFragment extends Fragment implements RecycleAdapter.MyItemClickListener{

    private View mView;
    private List<BillBean> mList;
    private RecyclerView myRecyclerView;
    private RecycleAdapter mAdapter;
    private String oldDate;
    private loadingDialog mLoading;
    private Handler mHandler;
    /**
     * Set by the background task on every load with the full payment table.
     */
    private List<PayInfoEntity> payInfoEntities;
    private List<PayInfoEntity> payInfoEntities2;
    /**
     * Decides after which day rows an ad row (type 1) is inserted; created once per view.
     */
    private Random random;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_bill_pager, container, false);
        myRecyclerView = mView.findViewById(R.id.myRecyclerView);

        // Created once per view and reused: shown in onPreExecute, dismissed in onPostExecute and
        // again in onDestroy in case a load is still running.
        mLoading =new loadingDialog(getActivity(), R.style._dialog);
        mLoading.setCanceledOnTouchOutside(false);
        mHandler = new Handler();
        random = new Random();
        initView();

        return mView;
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BillPagerFragment");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from OrderDetailsActivity or another page shows
        // payments stored meanwhile.
        initData();
        MobclickAgent.onPageStart("BillPagerFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLoading.dismiss();
    }

    private void initView() {
        mList = new ArrayList<>();
        myRecyclerView.setNestedScrollingEnabled(false);
        // A span count of 1 makes the grid a single vertical column.
        myRecyclerView.setLayoutManager(new OnegoGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        myRecyclerView.setHasFixedSize(true);
        mAdapter = new RecycleAdapter(getActivity(), mList, NaManager.getInstance(getActivity()));
        mAdapter.setHasStableIds(true);
        myRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(this);
    }



    @Override
    public void onItemClick(Object itemId) {
        // The adapter passes the clicked BillBean as the item; it is cast back and sent to the
        // details screen as an extra.
        Intent detailsIntent = new Intent(getActivity(), OrderDetailsActivity.class);
        detailsIntent.putExtra("detailsOrder", (BillBean) itemId);
        startActivity(detailsIntent);
    }

    //数据装载
    public void initData() {
        // SERIAL_EXECUTOR runs one task at a time, so two quick onResume calls never load at the
        // same time.
        new NotifyDataTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * 数据处理异步加载: the rows are built off the UI thread and replace mList in onPostExecute.
     */
    private class NotifyDataTask extends AsyncTask<Void, Void, List<BillBean>> {
        @Override
        protected void onPreExecute() {
            mLoading .show();
        }

        @Override
        protected List<BillBean> doInBackground(Void... param) {
            List<BillBean> bills = new ArrayList<>();
            try {
                payInfoEntities = PayDBManager.getInstance().getAllList();
                // An empty table returns no rows, so the rows from the last load are cleared.
                if(payInfoEntities.isEmpty()){
                    return bills;
                }else {
                    VLog.e("bill payInfoList = %s",payInfoEntities.size());
                    // Keys are "yyyy-MM-dd" strings, whose text order equals date order, so the
                    // reversed comparator puts the newest day first; payments inside a day keep
                    // the order the database returned them in.
                    Map<String, List<PayInfoEntity>>  payMaps = new TreeMap<> (new MapComparator());
                    for (PayInfoEntity payInfo : payInfoEntities) {
                        VLog.e("bill payInfo = {%s,%s,%s}",payInfo.getPayType(),payInfo.getPayAmount(),payInfo.getPayTime());
                        // Payments are grouped by calendar day, so all payments made on one date
                        // share a key and one summary row.
                        String currentDay = Utils.timeStamp2Date(payInfo.getPayTime(),"yyyy-MM-dd");
                        if (payMaps.containsKey(currentDay)) {
                            List<PayInfoEntity> list = payMaps.get(currentDay);
                            list.add(payInfo);
                        } else {
                            List<PayInfoEntity> list = new ArrayList<>();
                            list.add(payInfo);
                            payMaps.put(currentDay, list);
                        }
                    }
                    if (payMaps.size() == 0) {
                        return bills;
                    }
                    int index=0;
                    Set<Map.Entry<String, List<PayInfoEntity>>> entrys = payMaps.entrySet();
                    double wxSum=0,zfbSum=0;
                    for (Iterator<Map.Entry<String, List<PayInfoEntity>>> it = entrys.iterator(); it.hasNext(); ) {
                        Map.Entry<String, List<PayInfoEntity>> entry = it.next();
                        String key = entry.getKey();
                        List<PayInfoEntity> payInfos = entry.getValue();
                        if (payInfos == null || payInfos.size() == 0) {
                            continue;
                        }
                        index++;
                        // Both totals restart at zero for each day, so a day row shows only that
                        // day's sums.
                        wxSum=0;
                        zfbSum=0;
                        for (PayInfoEntity pay : payInfos) {
                            // Type 0 adds to wxSum and every other type to zfbSum. An amount that
                            // does not parse throws, and the catch below leaves the rows filled only
                            // up to the failing day.
                            if (pay.getPayType() == 0){
                                wxSum += Double.parseDouble(pay.getPayAmount());
                            }else {
                                zfbSum += Double.parseDouble(pay.getPayAmount());
                            }
                        }

                        // Type 0 marks a day summary row with its two totals and its payments;
                        // type 1 with empty values marks an ad row.
                        bills.add(new BillBean( 0, key, wxSum, zfbSum, payInfos));
                        //提交后的随机广告个数处理
                        int i=random.nextInt(entrys.size());
                        VLog.e("--bill payInfoList = %s","" + index + "= %s--"+i+"--"+entrys.size());
                        if(index>=i)
                            bills.add(new BillBean(1, "",0 ,0 , null));
                    }
                }
            } catch (Exception e) {
                VLog.e(e);
            }
            return bills;
        }

        @Override
        protected void onPostExecute(List<BillBean> bills) {
            // Runs on the UI thread. The same list object given to the adapter is cleared and
            // refilled rather than replaced, and an empty result clears the screen.
            mList.clear();
            mList.addAll(bills);
            mAdapter.notifyDataSetChanged();
            mLoading.dismiss();
        }
    }
    /**
     * 自定义hashmap排序方法
     */
    private class MapComparator implements Comparator<String> {
        /**
         * Compares with the arguments swapped, giving descending text order.
         */
        @Override
        public int compare(String lhs, String rhs) {
            return rhs.compareTo(lhs);
        }
    }
}
