/*
 * Shows the end-of-section popup. It gives a listen count and an answer count, a star rating, and
 * close, continue, again and hkyp buttons. showStats fills in the counts and stars, and the void
 * icon setters swap the title and button images. setListener must run before the user can tap,
 * since onClick calls the listener for every button without a null check. Back presses and outside
 * touches cannot dismiss the popup.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralia.baselibrary.widget.HintListener;

import mibedex.yinji100.app.R;

public class SectionPromptDialog implements View.OnClickListener {

    public Dialog dialog;

    public final TextView listenTimeText;

    public final TextView answerTimeText;

    public final ImageView titleIcon;

    public final ImageView firstStar;

    public final ImageView secondStar;

    public final ImageView thirdStar;

    public final ImageView continueButton;

    public final ImageView againButton;

    public final Context context;

    public HintListener listener;

    public SectionPromptDialog(Context context) {

        this.context = context;

        dialog = new Dialog(context, R.style.LoadingDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_section_prompts, null, false);

        // All four buttons route to this object's onClick, which tells them apart by view id.
        view.findViewById(R.id.dialog_section_close_iv).setOnClickListener(this);

        view.findViewById(R.id.dialog_section_hkyp_iv).setOnClickListener(this);

        continueButton = (ImageView) view.findViewById(R.id.dialog_section_jxlx_iv);
        continueButton.setOnClickListener(this);

        againButton = (ImageView) view.findViewById(R.id.dialog_section_again_iv);
        againButton.setOnClickListener(this);

        firstStar = (ImageView) view.findViewById(R.id.dialog_section_star1_iv);

        secondStar = (ImageView) view.findViewById(R.id.dialog_section_star2_iv);

        thirdStar = (ImageView) view.findViewById(R.id.dialog_section_star3_iv);

        listenTimeText = (TextView) view.findViewById(R.id.dialog_section_listen_time_tv);

        answerTimeText = (TextView) view.findViewById(R.id.dialog_section_answer_time_tv);

        titleIcon = (ImageView) view.findViewById(R.id.dialog_section_title_iv);

        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);

        // Unlike NextLevelDialog, no width or background is set here, so size and background come
        // from the LoadingDialog style and the layout.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams decorParams = window.getAttributes();
        decorParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(decorParams);
        window.setWindowAnimations(R.style.dialogWindowAnim);
    }

    public SectionPromptDialog showStats(int listenTime, int answerTime, boolean showHKYP) {

        SpannableString spannableString = new SpannableString("听曲次数：" + listenTime + "次");

        // The prefix "听曲次数：" is five characters and the suffix "次" is one, so [5, length-1)
        // enlarges only the count. For listenTime 3 the text is seven characters long and the span
        // is [5, 6).
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 5, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        listenTimeText.setText(spannableString);

        SpannableString answerString = new SpannableString("回答次数：" + answerTime + "次");

        // Same layout as the listen line: the span [5, length-1) covers only the digits of
        // answerTime.
        answerString.setSpan(new RelativeSizeSpan(1.2f), 5, answerString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        answerTimeText.setText(answerString);

        // With showHKYP true the rating is fixed at one star, whatever the counts are.
        if (!showHKYP) {

            // Both counts must meet each threshold. At most 1 each gives three stars, at most 2
            // each gives two, and anything else gives one. For listenTime 1 and answerTime 2 the
            // first test fails and the second passes, so the rating is two stars.
            if (listenTime <= 1 && answerTime <= 1) {

                firstStar.setVisibility(View.VISIBLE);

                secondStar.setVisibility(View.VISIBLE);

                thirdStar.setVisibility(View.VISIBLE);

            } else if (listenTime <= 2 && answerTime <= 2) {

                firstStar.setVisibility(View.VISIBLE);

                secondStar.setVisibility(View.VISIBLE);

                thirdStar.setVisibility(View.GONE);
            } else {

                firstStar.setVisibility(View.VISIBLE);

                secondStar.setVisibility(View.GONE);

                thirdStar.setVisibility(View.GONE);
            }

        } else {

            firstStar.setVisibility(View.VISIBLE);

            secondStar.setVisibility(View.GONE);

            thirdStar.setVisibility(View.GONE);
        }

        return this;
    }

    public SectionPromptDialog setListener(HintListener listener) {

        this.listener = listener;

        return this;
    }

    public void close() {

        dialog.cancel();
    }

    /**
     * These setters return void, so unlike showStats and setListener they cannot be chained.
     */
    public void setContinueIcon(int icon) {

        continueButton.setImageResource(icon);
    }

    public void setTitleIcon(int icon) {

        titleIcon.setImageResource(icon);
    }

    public void setAgainIcon(int icon) {

        againButton.setImageResource(icon);
    }

    public void show() {

        dialog.show();
    }

    @Override
    public void onClick(View v) {

        // The codes differ from NextLevelDialog: here continue reports 2 and again reports 3. Only
        // the close button dismisses the dialog itself.
        switch (v.getId()) {

            case R.id.dialog_section_close_iv: {

                listener.onClick(1);

                close();

                break;
            }

            // reports the same code as the close button, but keeps the dialog open
            case R.id.dialog_section_hkyp_iv: {

                listener.onClick(1);

                break;
            }

            case R.id.dialog_section_again_iv: {

                listener.onClick(3);

                break;
            }

            case R.id.dialog_section_jxlx_iv: {

                listener.onClick(2);

                break;
            }
        }
    }
}
