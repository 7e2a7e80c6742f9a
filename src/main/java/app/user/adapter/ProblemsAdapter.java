/*
 * Builds a help list with two fixed header rows followed by one expandable question row per
 * element of problems.getRows(). getItemViewType splits positions at 2, and onCreateViewHolder
 * picks the header or item layout from that type. onBindViewHolder then calls bindHead or bindItem
 * on a single holder class. Item rows subtract 2 from the adapter position to index the rows list.
 * Each row's open or closed state is kept in the bean's show field, so it survives view recycling.
 */
package app.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.device.AnimationUtil;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.ScConstants;
import mibedex.yinji100.app.home.view.WebActivity;
import mibedex.yinji100.app.user.bean.ProblemsBean;

public class ProblemsAdapter extends RecyclerView.Adapter<ProblemsAdapter.ProblemsViewHolder> {
    /**
     * The list itself comes from getRows(), which must not return null because getItemCount calls
     * size() on it.
     */
    private final ProblemsBean problems;
    private final Context context;

    public ProblemsAdapter(Context context,ProblemsBean problems) {
        this.problems = problems;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count adds the two header rows to the question rows. For example, three questions
        // give five items, and an empty rows list still shows both headers.
        return problems.getRows().size()+2;
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemsViewHolder holder, int position) {
        // This uses the same position split as getItemViewType, so positions 0 and 1 get bindHead
        // and all later ones get bindItem.
        if(getItemViewType(position)==1){
            holder.bindHead();
        }else{
            holder.bindItem();

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a header (positions 0 and 1) and type 2 is a question. onCreateViewHolder and
        // onBindViewHolder both rely on these two values.
        if(position<2){
            return 1;
        }else{
            return 2;
        }
    }

    @NonNull
    @Override
    public ProblemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view ;
        // Any viewType other than 1 falls through to the question layout.
        if(viewType==1){
            view = LayoutInflater.from(context).inflate(R.layout.item_problems_head,parent,false);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.item_problems,parent,false);
        }

        return new ProblemsViewHolder(view);
    }


    public class ProblemsViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView contentView;
        private final ImageView imageView;
        private final View rootView;
        private final TextView urlView;

        public ProblemsViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView=itemView.findViewById(R.id.item_problems_title_tv);
            this.contentView=itemView.findViewById(R.id.item_problems_content_tv);
            this.imageView=itemView.findViewById(R.id.item_problems_iv);
            this.rootView=  itemView.findViewById(R.id.item_problems_rl);
            this.urlView = itemView.findViewById(R.id.item_problems_url_tv);
        }

        public void bindHead() {
            // Position 0 is labelled as the user agreement and position 1 as the privacy policy.
            // This matches the URLs chosen in the click handler below.
            if(getAdapterPosition()==0){
                urlView.setText("用户协议");
            }else{
                urlView.setText("隐私政策");
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The position is read when the click happens, not at bind time. Position 1
                    // opens privacyUrl with type 2; any other position opens registerUrl with type
                    // 1.
                    if(getAdapterPosition()==1){
                         intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", ScConstants.privacyUrl);
                        intent.putExtra("type", 2);
                    }else{
                         intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", ScConstants.registerUrl);
                        intent.putExtra("type", 1);
                    }

                    // This starts the activity from the adapter's context. On Android, starting an
                    // activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
                    // so the adapter should be built with an Activity.
                    context.startActivity(intent);
                }
            });
        }


        public void bindItem() {

            // Subtracting 2 skips the header rows, so adapter position 2 maps to rows index 0.
            ProblemsBean.RowsBean rowsBean = problems.getRows().get(getAdapterPosition() - 2);
            titleView.setText(rowsBean.getTitle());
            contentView.setText(rowsBean.getAnswer());

                // A show value of 1 means expanded: the answer is visible and the icon is
                // user_jtb. Any other value collapses the row. Both states are set explicitly
                // because a recycled holder may still show the previous row's state.
                if (rowsBean.getShow() == 1) {
                    imageView.setImageResource(R.mipmap.user_jtb);
                    contentView.setVisibility(View.VISIBLE);
                }else{
                    imageView.setImageResource(R.mipmap.user_jta);
                    contentView.setVisibility(View.GONE);
                }


                // The listener captures this rowsBean. Every bind installs a new listener, so a
                // recycled holder toggles the row it currently shows, not an earlier one.
                imageView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The toggle changes the bean flag and the views directly without
                                // notifying the adapter, so only this row redraws. Because the
                                // flag is written back to the bean, the state is restored on the
                                // next bind.
                                if (rowsBean.getShow() == 1) {
                                    rowsBean.setShow(0);
                                    contentView.setVisibility(View.GONE);
                                    imageView.setImageResource(R.mipmap.user_jta);

                                } else {
                                    rowsBean.setShow(1);
                                    // The show animation runs only when expanding; collapsing
                                    // hides the answer at once.
                                    contentView.setAnimation(AnimationUtil.showAnimation());
                                    contentView.setVisibility(View.VISIBLE);
                                    imageView.setImageResource(R.mipmap.user_jtb);
                                }
                            }
                        }
                );




        }
    }
}
