/*
 * Shows a modal achievement popup. The constructor inflates the layout, wires the close button and
 * sizes the window. Callers then chain setAchievement and loadIcon, and call show() last. The
 * window hides the navigation bar, is 300dp wide and has a transparent background, so only the
 * layout's own drawing shows.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.DisplayUtils;

import com.bumptech.glide.Glide;
import com.talralia.baselibrary.widget.HintListener;

import mibedex.yinji100.app.R;

public class HonorDialog {

    public Dialog dialog;

    public final TextView honorText;

    public final ImageView icon;

    public final Context context;

    public HintListener listener;

    public HonorDialog(Context context) {

        this.context = context;

        dialog = new Dialog(context, R.style.LoadingDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_honor, null, false);

        // The close button only cancels the dialog; no listener is told about it.
        view.findViewById(R.id.dialog_honor_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        icon = (ImageView) view.findViewById(R.id.dialog_honor_iv);

        honorText = (TextView) view.findViewById(R.id.dialog_honor_tv);

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams decorParams = window.getAttributes();
        // Hides the navigation bar; with IMMERSIVE it stays hidden until the user swipes in from
        // the screen edge.
        decorParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(decorParams);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        WindowManager.LayoutParams params = window.getAttributes();
        // The width is DisplayUtils.dp2px of 300dp; the height keeps whatever the window
        // attributes already held.
        params.width = DisplayUtils.dp2px(context, 300.0F);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(view);
    }

    public HonorDialog setAchievement(String achievement) {

        // Wraps the name in a fixed Chinese congratulation sentence, so "金牌" gives "恭喜，你已达成 金牌
        // 成就！".
        honorText.setText("恭喜，你已达成 " + achievement + " 成就！");

        return this;
    }

    public void close() {

        // cancel() also dismisses the dialog and fires any cancel listener set on it.
        dialog.cancel();
    }

    public HonorDialog loadIcon(String url) {

        // Glide loads the image in the background and sets it on the icon when it is ready, so the
        // dialog can appear before the image does.
        Glide.with(context).load(url).into(icon);

        return this;
    }

    public void show() {

        dialog.show();
    }
}
