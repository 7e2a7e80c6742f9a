/*
 * Shows a hint popup that by default asks the user to log in, with a close button and a login
 * icon. Chained setters can replace the text and the icon. A tap on the login icon reports code 1
 * to the listener when one is set, while the close button just cancels. Cancelable is left at the
 * Dialog default, unlike in the result dialogs, so the back key can also close this popup.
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

import com.talralia.baselibrary.widget.HintListener;

import mibedex.yinji100.app.R;

public class TrainHintDialog {

    public Dialog dialog;

    public final Context context;

    public final ImageView loginIcon;

    public final TextView hintText;

    public HintListener listener;

    public TrainHintDialog(Context context) {

        this.context = context;

        dialog = new Dialog(context, R.style.LoadingDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_train_hint, null, false);

        loginIcon = (ImageView) view.findViewById(R.id.dialog_train_hint_login_iv);

        view.findViewById(R.id.dialog_train_hint_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        hintText = (TextView) view.findViewById(R.id.dialog_train_hint_tv);
        // The default text, which any later setHintText call replaces.
        hintText.setText(context.getResources().getString(R.string.hint_to_login));

        loginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A login tap leaves the dialog open; the listener must call close() if the dialog
                // should go.
                if(null != listener) {
                    listener.onClick(1);
                }
            }
        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams decorParams = window.getAttributes();
        decorParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(decorParams);
        window.setWindowAnimations(R.style.dialogWindowAnim);
    }

    public TrainHintDialog setHintText(int text) {

        // getText keeps any styling markup in the string resource, while the getString used for
        // the default text returns it unstyled.
        hintText.setText(context.getResources().getText(text));

        return this;
    }

    public TrainHintDialog setLoginIcon(int loginIcon) {

        this.loginIcon.setImageResource(loginIcon);

        return this;
    }

    public TrainHintDialog setListener(HintListener listener) {

        this.listener = listener;

        return this;
    }

    public void close() {

        // cancel() dismisses the dialog and fires any cancel listener set on it; the HintListener
        // is not called.
        dialog.cancel();
    }

    public void show() {

        dialog.show();
    }
}
