/*
 * Shows a dialog with an entry hint in which two character ranges are links: one to the service
 * agreement and one to the privacy policy, each opened in WebActivity. The disagree and agree
 * buttons call the HintListener with -1 and 1. Callers chain setListener, and optionally
 * setHintResId, then call show, and later dismiss. The window hides the navigation bar in
 * immersive mode and wraps its content width.
 */
package app.privacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talralia.baselibrary.widget.HintListener;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.home.view.WebActivity;

public class PrivacyHintDialog {

    public Dialog dialog;
    public final Context context;
    public final TextView hintText;
    public HintListener listener;

    public PrivacyHintDialog(final Context context) {
        this.context = context;
        this.dialog = new Dialog(context, R.style.LoadingDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_enter_hint, null, false);
        this.hintText = view.findViewById(R.id.dialog_enter_hint_tv);
        this.hintText.setMovementMethod(ScrollingMovementMethod.getInstance());
        view.findViewById(R.id.dialog_enter_hint_disagree_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read at tap time, so setListener must be called before the dialog is
                // shown; otherwise this tap throws a NullPointerException.
                listener.onClick(-1);
            }
        });
        view.findViewById(R.id.dialog_enter_hint_agree_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(1);
            }
        });
        setupAgreementText(this.hintText);
        this.dialog.setContentView(view);
        // Back presses and outside touches do not close the dialog, so it closes only through
        // dismiss.
        this.dialog.setCancelable(false);

        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        // Only the width is changed; the height keeps the window's existing value.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogWindowAnim);
    }

    private void setupAgreementText(TextView text){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(this.context.getResources().getString(R.string.hint_enter));
        ClickableSpan serviceSpan = new ClickableSpan()
        {

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Both links draw in color_ffff00 without an underline.
                ds.setColor(context.getResources().getColor(R.color.color_ffff00));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                // WebActivity receives the page address under "url" and a type number under
                // "type": 1 for this link and 2 for the privacy link.
                intent.putExtra("url", "https://www.vendor.example/registerAgreement/");
                intent.putExtra("type", 1);
                context.startActivity(intent);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan()
        {

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.color_ffff00));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "https://www.vendor.example/privacy/");
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        };
        // 提示文字中隐私政策与用户协议所在的字符区间
        spannableStringBuilder.setSpan(privacySpan, 38, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(serviceSpan, 45, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(spannableStringBuilder);
        // Spans receive clicks only with LinkMovementMethod, which replaces the
        // ScrollingMovementMethod set in the constructor and still scrolls the text.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight removes the pressed-state background that would otherwise cover
        // a tapped link.
        text.setHighlightColor(android.graphics.Color.TRANSPARENT);
        text.setText(spannableStringBuilder);

    }

    public PrivacyHintDialog setHintResId(int resId) {
        // Replaces the whole text, so the clickable spans from setupAgreementText are no longer
        // present afterwards.
        this.hintText.setText(this.context.getResources().getText(resId));
        return this;
    }

    public PrivacyHintDialog setListener(HintListener listener) {
        this.listener = listener;
        return this;
    }

    public void dismiss() {
        // Uses cancel, which also fires any cancel listener on the Dialog before it is dismissed.
        this.dialog.cancel();
    }

    public void show() {
        this.dialog.show();
    }
}
