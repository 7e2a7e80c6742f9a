/*
 * Shows the end-of-level result popup: a level caption, one to three stars, an optional honor line
 * and four buttons. Callers configure it through chained setters and showResult, then call show().
 * Every button click goes through onClick, which maps the view id to a code from 1 to 4 and passes
 * it to the listener set by setListener. Back presses and outside touches are disabled, so the
 * popup leaves the screen only through close().
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.DisplayUtils;
import app.device.StatusBarUtils;

import com.talralia.baselibrary.widget.HintListener;

import mibedex.yinji100.app.R;

public class NextLevelDialog implements View.OnClickListener {

    public Dialog dialog;

    public final TextView honorText;

    public final TextView scoreText;

    public final ImageView titleIcon;

    public final ImageView firstStar;

    public final ImageView secondStar;

    public final ImageView thirdStar;

    public final ImageView nextButton;

    public final Context context;

    public HintListener listener;

    public NextLevelDialog(Context context) {

        this.context = context;

        dialog = new Dialog(context, R.style.LoadingDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_next_level, null, false);

        // All four clickable views route to this object's onClick, which tells them apart by view
        // id.
        view.findViewById(R.id.dialog_next_level_close_iv).setOnClickListener(this);

        view.findViewById(R.id.dialog_next_level_again_iv).setOnClickListener(this);

        nextButton = (ImageView) view.findViewById(R.id.dialog_next_level_next_iv);
        nextButton.setOnClickListener(this);

        view.findViewById(R.id.dialog_next_level_invite_ll).setOnClickListener(this);

        firstStar = (ImageView) view.findViewById(R.id.dialog_next_level_star1_iv);

        secondStar = (ImageView) view.findViewById(R.id.dialog_next_level_star2_iv);

        thirdStar = (ImageView) view.findViewById(R.id.dialog_next_level_star3_iv);

        scoreText = (TextView) view.findViewById(R.id.dialog_next_level_tv);

        honorText = (TextView) view.findViewById(R.id.dialog_next_level_honor_tv);

        titleIcon = (ImageView) view.findViewById(R.id.dialog_next_level_title_iv);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        StatusBarUtils.makeTransparent(window);

        dialog.setContentView(view);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 400dp, converted by DisplayUtils.dp2px, against HonorDialog's 300dp. The
        // transparent background lets the layout's own shape show.
        params.width = DisplayUtils.dp2px(context, 400.0F);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(view);
    }

    public NextLevelDialog setTitleIcon(int icon) {

        titleIcon.setImageResource(icon);

        return this;
    }

    public NextLevelDialog setNextIcon(int icon) {

        nextButton.setImageResource(icon);

        return this;
    }

    public NextLevelDialog showResult(int level, int score, String honor) {

        SpannableString spannableString = new SpannableString("第" + level + "关训练成绩");

        // The caption is "第" + level + "关训练成绩". The prefix is one character and the suffix five,
        // so the span [1, length-5) enlarges just the level digits by 1.2x. For level 12 the text
        // has eight characters and the span covers indices 1 to 3, which is "12".
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 1, spannableString.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        scoreText.setText(spannableString);

        // Stars follow the score: 3 shows all three and 2 shows two. Any other value, including 0,
        // negatives and values above 3, shows one. Every branch sets all three views, so a reused
        // dialog drops stars left over from an earlier result.
        if (score == 3) {

            firstStar.setVisibility(View.VISIBLE);

            secondStar.setVisibility(View.VISIBLE);

            thirdStar.setVisibility(View.VISIBLE);
        } else if (score == 2) {

            firstStar.setVisibility(View.VISIBLE);

            secondStar.setVisibility(View.VISIBLE);

            thirdStar.setVisibility(View.GONE);
        } else {

            firstStar.setVisibility(View.VISIBLE);

            secondStar.setVisibility(View.GONE);

            thirdStar.setVisibility(View.GONE);
        }

        // A null or empty honor hides the honor line; any other text shows it again.
        if (TextUtils.isEmpty(honor)) {

            honorText.setVisibility(View.GONE);

        } else {

            honorText.setVisibility(View.VISIBLE);

            honorText.setText(honor);
        }

        return this;
    }

    /**
     * Replaces any earlier listener. Null is allowed, because every click case checks for it.
     */
    public NextLevelDialog setListener(HintListener listener) {

        this.listener = listener;

        return this;
    }

    public void close() {

        // cancel() still dismisses the dialog under setCancelable(false); that flag only blocks
        // back presses and outside touches.
        dialog.cancel();
    }

    public void show() {

        dialog.show();
    }

    @Override
    public void onClick(View v) {

        // The codes are 1 for close, 2 for again, 3 for next and 4 for invite. Only the close case
        // dismisses the dialog; for the others the listener must call close() if the dialog should
        // go.
        switch (v.getId()) {

            case R.id.dialog_next_level_close_iv: {

                // The dialog dismisses here, with or without a listener.
                if (null != listener) {

                    listener.onClick(1);
                }

                close();

                break;
            }

            case R.id.dialog_next_level_again_iv: {

                if (null != listener) {

                    listener.onClick(2);
                }

                break;
            }

            case R.id.dialog_next_level_next_iv: {

                if (null != listener) {

                    listener.onClick(3);
                }

                break;
            }

            case R.id.dialog_next_level_invite_ll: {

                if (null != listener) {

                    listener.onClick(4);
                }

                break;
            }
        }
    }
}
