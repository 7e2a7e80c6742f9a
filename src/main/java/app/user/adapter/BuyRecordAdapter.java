/*
 * Shows purchase records in a RecyclerView, with one row per element of the list passed in. Each
 * row inflates item_buy_record and fills four text views from the record at the holder's current
 * adapter position. The list is stored as the same reference the caller passed, so the caller owns
 * it and must notify the adapter after changing it.
 */
package app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.device.DateUtils;

import java.util.List;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.user.bean.BuyRecordBean;

public class BuyRecordAdapter extends RecyclerView.Adapter<BuyRecordAdapter.BuyRecordViewHolder> {
    /**
     * The same list object the caller passed in. getItemCount and bind both read it directly, so
     * its size and order define the rows.
     */
    private final List<BuyRecordBean> records;
    private final Context context;

    public BuyRecordAdapter(Context context, List<BuyRecordBean> records) {
        this.records = records;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BuyRecordViewHolder holder, int position) {
        holder.bind();
    }

    @NonNull
    @Override
    public BuyRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing false for attachToRoot leaves adding the view to RecyclerView, while the parent
        // still supplies the layout params.
        return new BuyRecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_buy_record,parent,false));
    }


    /**
     * This is an inner class rather than a static one, so bind can read the adapter's records
     * list.
     */
    public class BuyRecordViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView timeView;
        private final TextView priceView;
        private final TextView statusView;

        public BuyRecordViewHolder(@NonNull View itemView) {
            super(itemView);

            this.titleView=itemView.findViewById(R.id.item_buy_record_title_tv);
            this.timeView=itemView.findViewById(R.id.item_buy_record_time_tv);
            this.priceView=itemView.findViewById(R.id.item_buy_record_pay_tv);
            this.statusView = itemView.findViewById(R.id.item_buy_record_status_tv);
        }

        public void bind() {
            // The record is found through getAdapterPosition rather than a stored position, so
            // bind depends on onBindViewHolder having run for this holder at its current position.
            BuyRecordBean buyRecordBean = records.get(getAdapterPosition());

            titleView.setText(buyRecordBean.getVipTypename());
            // createtime is a string holding epoch-style digits. A null or non-numeric value makes
            // Long.parseLong throw NumberFormatException while the row is bound.
            timeView.setText(DateUtils.formatTime(Long.parseLong(buyRecordBean.getCreatetime())));
            priceView.setText(buyRecordBean.getVipTypename());
            // The status text is always the same fixed string, whatever the record holds.
            statusView.setText("购买成功");
        }
    }
}
