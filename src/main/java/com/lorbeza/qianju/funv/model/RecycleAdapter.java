/*
 * Feeds a RecyclerView from a list of BillBean entries, choosing a bill row or an ad slot for each
 * position by the entry's isAd flag. Bill rows show the date, the combined wx and alipay total and
 * a pie chart of the two amounts, and pass clicks to a listener. Ad rows hand their FrameLayout to
 * the NaManager. In a grid, every item is made to span the full row. Each holder copies the click
 * listener once when it is created, so the listener must be set before holders are made.
 */
package com.lorbeza.qianju.funv.model;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbeza.qianju.R;
import com.lorbeza.qianju.funv.NaManager;
import com.lorbeza.qianju.funv.whget.PieChartView;

import java.text.DecimalFormat;
import java.util.List;

public class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Copied into each HolderType0 when it is created, so a listener set later only reaches
     * holders made after that call.
     */
    private MyItemClickListener mItemClickListener;

    private final int TYPE_ITEM_ONE = 1;
    private final int TYPE_ITEM_TWO = 2;

    /**
     * Kept as passed rather than copied, so the caller's later changes show up once the adapter is
     * notified.
     */
    private List<BillBean> mList;
    private Context mContext;
    private LayoutInflater inflater;
    private NaManager naManager;
    /**
     * Formats totals with exactly two decimals and at least one integer digit, e.g. 0.5 becomes
     * "0.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    public RecycleAdapter(Context context, List<BillBean> list, NaManager naManager) {
        mContext = context.getApplicationContext();
        mList = list;
        inflater = LayoutInflater.from(mContext);
        this.naManager = naManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns, and its
        // mapping gives no other value.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM_ONE:
                holder = new HolderType0(inflater.inflate(R.layout.bill_one_layout, parent, false), mItemClickListener);
                break;

            case TYPE_ITEM_TWO:
                holder = new HolderType1(inflater.inflate(R.layout.bill_adtwo_layout, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class, which was fixed when onCreateViewHolder picked the layout
        // for this view type.
        if (holder instanceof HolderType0) {
            bindType0((HolderType0) holder, position);
        } else if (holder instanceof HolderType1) {
            bindType1((HolderType1) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and onBindViewHolder are never asked for
        // any position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An isAd of 0 marks a bill row; any other value, e.g. 1 or -1, selects the ad layout.
        if (mList.get(position).isAd == 0) {
            return TYPE_ITEM_ONE;
        } else {
            return TYPE_ITEM_TWO;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With other layout managers the span lookup is not installed and item sizing is left to
        // that manager.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager; //设置占比
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Returning the full span count puts each item, bill or ad, alone on its own
                    // row.
                    return gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    private void bindType0(HolderType0 holder, final int position) {
        Log.i("6188", "----holder0->>" + holder);
        final BillBean billBean = mList.get(position);
        // Holders are reused across positions, so the old slices are cleared first; without this a
        // recycled chart would keep the previous entry's slices beside the new ones.
        if (holder.pieChartView.getList() != null)
            holder.pieChartView.getList().clear();
        // Amounts are cast to int for the chart, which drops the fraction: a wx of 12.99 becomes a
        // slice of 12, while the total text below keeps the cents.
        holder.pieChartView.addItemType(new PieChartView.ItemType("微信", (int) billBean.wx, Color.parseColor("#20B2AA")));
        holder.pieChartView.addItemType(new PieChartView.ItemType("支付宝", (int) billBean.alipay, Color.parseColor("#68228B")));
        holder.pieChartView.setCell(5);
        holder.pieChartView.setPieCell(5);
        holder.pieChartView.setInnerRadius(0.4f);
        holder.pieChartView.setItemTextSize(22);
        holder.pieChartView.setTextPadding(10);
        holder.pieChartView.setAnimDuration(500L);
        holder.dateText.setText(billBean.date);
        // The total is the sum of both channels, e.g. wx 12.5 and alipay 3 show as ￥15.50.
        holder.mounyText.setText("￥" + df.format(billBean.wx + billBean.alipay));
        // The lambda captures the bean bound at this position, so a click reports that entry; the
        // listener comes from the holder, i.e. whatever was set when the holder was created.
        holder.lLayout.setOnClickListener(v -> {
            holder.myItemClickListener.onItemClick(billBean);
        });
    }

    private void bindType1(HolderType1 holder, int position) {
        // Each bind of an ad row passes its container to NaManager again, including when a
        // recycled holder comes back into view.
        naManager.init(holder.adFLayout);
    }

    private static class HolderType1 extends RecyclerView.ViewHolder {
        private FrameLayout adFLayout;

        private HolderType1(View itemView) {
            super(itemView);
            adFLayout = itemView.findViewById(R.id.adFLayout);
        }
    }

    private static class HolderType0 extends RecyclerView.ViewHolder {
        private TextView dateText, mounyText;
        private LinearLayout lLayout;
        private PieChartView pieChartView;
        private MyItemClickListener myItemClickListener;

        private HolderType0(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);
            this.myItemClickListener = myItemClickListener;
            lLayout = itemView.findViewById(R.id.lLayout);
            dateText = itemView.findViewById(R.id.dateText);
            mounyText = itemView.findViewById(R.id.mounyText);
            pieChartView = itemView.findViewById(R.id.pie_chart_view);
        }
    }

    /**
     * Only affects holders created after this call, so call it before the list is first laid out.
     */
    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }

    public interface MyItemClickListener {
        void onItemClick(Object object);
    }
}
