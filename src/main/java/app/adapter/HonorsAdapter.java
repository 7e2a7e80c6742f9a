/*
 * Binds a list of honors into RecyclerView rows, each showing a name, a description and an icon
 * that Glide loads. getItemCount() and each row's index both come from honors.getHonors(), while
 * honors.getUserHonors() decides which icon a row shows. The adapter holds the bean and the
 * context, and the inner holder reads both directly when it binds.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.util.List;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.home.bean.MyHonorsBean;

public class HonorsAdapter extends RecyclerView.Adapter<HonorsAdapter.HonorViewHolder> {
    public final MyHonorsBean honors;
    public final Context context;

    public HonorsAdapter(Context context, MyHonorsBean honors) {
        this.honors = honors;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return honors.getHonors().size();
    }

    @Override
    public void onBindViewHolder(@NonNull HonorViewHolder holder, int position) {
        holder.bind();
    }

    @NonNull
    @Override
    public HonorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot set to false, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_honors, parent, false);
        return new HonorViewHolder(view);
    }

    /**
     * This is a non-static inner class, so it reaches the adapter's honors and context without
     * taking them as arguments.
     */
    public class HonorViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView contentView;
        public final ImageView iconView;

        public HonorViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_honors_title_tv);
            contentView = itemView.findViewById(R.id.item_honors_content_tv);
            iconView = itemView.findViewById(R.id.item_honors_iv);
        }

        public void bind() {
            // The row is looked up by getAdapterPosition() in the same honors list that
            // getItemCount() sizes.
            MyHonorsBean.HonorsBean bean = honors.getHonors().get(getAdapterPosition());
            titleView.setText(bean.getName());
            contentView.setText(bean.getDescribe());
            List<MyHonorsBean.UserHonorsBean> userHonors = honors.getUserHonors();
            // 已获得的勋章显示点亮图标
            String url = bean.getDeficon();
            // The default icon stays unless some user honor's honorid equals this honor's id. The
            // loop never stops early, so a later match just sets the same lit icon again.
            for (MyHonorsBean.UserHonorsBean userHonorBean : userHonors) {
                if (bean.getId() == userHonorBean.getHonorid()) {
                    url = bean.getOkicon();
                }
            }
            Glide.with(context).load(url).into(iconView);
        }
    }
}
