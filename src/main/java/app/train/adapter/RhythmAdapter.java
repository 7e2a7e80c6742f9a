/*
 * Binds a list of TenorBean items to item_tenor rows for rhythm training. Each row shows the level
 * number, the title, zero to three stars and a start button. The button's icon and action depend
 * on the item's test flag: a test item starts training through RhythmListPresenter, and any other
 * item opens a prompt whose button leads to BuyActivity. The adapter keeps the list it was given,
 * so later changes to that list appear only after a RecyclerView notify call.
 */
package app.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.train.presenter.RhythmListPresenter;

import com.talralia.baselibrary.widget.HintDialog;
import com.talralia.baselibrary.widget.HintListener;

import java.util.List;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.train.bean.TenorBean;
import mibedex.yinji100.app.user.view.BuyActivity;

public class RhythmAdapter extends RecyclerView.Adapter<RhythmAdapter.TenorViewHolder> {

    public final List<TenorBean> tenors;
    public final Context context;
    public final RhythmListPresenter presenter;
    /**
     * Shared by all rows and overwritten on each purchase-prompt tap; a prompt's button cancels
     * whichever dialog this field holds at that moment.
     */
    public HintDialog hintDialog;

    public RhythmAdapter(Context context, List<TenorBean> tenors, RhythmListPresenter presenter) {
        this.tenors = tenors;
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return this.tenors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RhythmAdapter.TenorViewHolder holder, int position) {
        // The holder looks up its own item through getAdapterPosition, so the position argument is
        // not passed on.
        holder.bind();
    }

    @NonNull
    @Override
    public RhythmAdapter.TenorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_tenor, parent, false);
        return new TenorViewHolder(view);
    }

    public class TenorViewHolder extends RecyclerView.ViewHolder {

        public final TextView numText;
        public final ImageView startImage;
        public final ImageView star1Image;
        public final ImageView star2Image;
        public final ImageView star3Image;
        public final TextView titleText;
        public final TextView noStarText;

        public TenorViewHolder(@NonNull View itemView) {
            super(itemView);
            this.numText = itemView.findViewById(R.id.item_tenor_num_tv);
            this.titleText = itemView.findViewById(R.id.item_tenor_title_tv);
            this.noStarText = itemView.findViewById(R.id.item_tenor_star_none_tv);
            this.star1Image = itemView.findViewById(R.id.item_tenor_star1_iv);
            this.star2Image = itemView.findViewById(R.id.item_tenor_star2_iv);
            this.star3Image = itemView.findViewById(R.id.item_tenor_star3_iv);
            this.startImage = itemView.findViewById(R.id.item_tenor_start_iv);
        }

        public void bind() {
            final TenorBean tenor = tenors.get(getAdapterPosition());
            this.numText.setText(String.valueOf(tenor.getLevel()));
            this.titleText.setText(tenor.getTitle());
            final boolean isTest = tenor.isIsTest();
            // train_kaishi marks a startable test item and train_wjs any other item; the same flag
            // chooses the click action below.
            this.startImage.setImageResource(isTest ? R.mipmap.train_kaishi : R.mipmap.train_wjs);

            int star = tenor.getStar();
            // Every branch sets all four views because rows are recycled and would otherwise keep
            // the previous item's stars. Values from 1 to 3 show that many stars. For example,
            // star 2 shows star1 and star2 and hides star3 and the text, while 0, negative values
            // or 5 show only the no-star text.
            switch (star) {
                case 3:
                    this.noStarText.setVisibility(View.GONE);
                    this.star1Image.setVisibility(View.VISIBLE);
                    this.star2Image.setVisibility(View.VISIBLE);
                    this.star3Image.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    this.noStarText.setVisibility(View.GONE);
                    this.star1Image.setVisibility(View.VISIBLE);
                    this.star2Image.setVisibility(View.VISIBLE);
                    this.star3Image.setVisibility(View.GONE);
                    break;
                case 1:
                    this.noStarText.setVisibility(View.GONE);
                    this.star1Image.setVisibility(View.VISIBLE);
                    this.star2Image.setVisibility(View.GONE);
                    this.star3Image.setVisibility(View.GONE);
                    break;
                default:
                    this.noStarText.setVisibility(View.VISIBLE);
                    this.star1Image.setVisibility(View.GONE);
                    this.star2Image.setVisibility(View.GONE);
                    this.star3Image.setVisibility(View.GONE);
                    break;
            }

            // isTest and tenor are captured when the row is bound, so a tap acts on the item shown
            // at the last bind.
            this.startImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTest) {
                        // Hands the context, the item id and the level to the presenter.
                        presenter.startRhythmTrain(context, tenor.getId(), tenor.getLevel());
                    } else {
                        // The prompt's listener ignores the flag it receives, so any button press
                        // opens BuyActivity and then cancels the prompt.
                        hintDialog = new HintDialog(context).setContent(R.string.tenor_hint6).setBtn(R.mipmap.train_qgm).setListener(new HintListener() {
                            @Override
                            public void onClick(int flag) {
                                Intent intent = new Intent(context, BuyActivity.class);
                                context.startActivity(intent);
                                hintDialog.cancel();
                            }
                        });
                        hintDialog.show();
                    }
                }
            });
        }
    }

}
