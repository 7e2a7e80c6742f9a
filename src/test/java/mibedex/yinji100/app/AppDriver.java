package mibedex.yinji100.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Runs the app in its Robolectric host as a person would: starts the API server stand-in and points
 * the app's base URL at it, taps views by their id names, follows the activities the app starts and
 * lets the main looper run while the server answers. StartApp and the tests both drive the app
 * through it.
 */
public class AppDriver {
    public static ApiServer server;
    public final List<Activity> stack = new ArrayList<>();

    /** Starts the stand-in once per class loader and sets the app's base-URL setting to it. */
    public static ApiServer startServer() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("api.base.url", "http://127.0.0.1:" + server.getPort() + "/");
        }
        return server;
    }

    public <A extends Activity> A launch(Class<A> type, Intent intent) {
        // The host's media player plays any source the app gives it, for half a second (the host
        // forgets this after each test).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        A activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        stack.add(activity);
        settle();
        follow();
        return activity;
    }

    public Activity current() {
        while (stack.size() > 1 && stack.get(stack.size() - 1).isFinishing()) {
            stack.remove(stack.size() - 1);
        }
        return stack.get(stack.size() - 1);
    }

    /** Lets the main looper run for a while, so that answers of the server reach the screens. */
    public void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    public boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            sleep(10);
        }
        return false;
    }

    /** Starts, as Android would, each activity that the app asked for. */
    @SuppressWarnings("unchecked")
    public void follow() {
        List<Intent> started = new ArrayList<>();
        Intent next;
        // The host hands the newest request first; they start in the order the app made them.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            if (intent.getComponent() == null) continue;
            try {
                Class<? extends Activity> type = (Class<? extends Activity>)
                        Class.forName(intent.getComponent().getClassName());
                // A shown window gets focus, as on a device.
                stack.add(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
    }

    /**
     * The view with this id name in the showing dialog, else in the current screen; ID/N is the
     * N-th child of that view (the app makes some views, such as keys, without ids).
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(String idName) {
        int slash = idName.indexOf('/');
        if (slash > 0) {
            ViewGroup parent = view(idName.substring(0, slash));
            return (V) parent.getChildAt(Integer.parseInt(idName.substring(slash + 1)));
        }
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (Dialog dialog : showingDialogs()) {
            if (dialog.findViewById(id) != null) return dialog.findViewById(id);
        }
        V view = activity.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " in " + activity);
        return view;
    }

    /** The dialogs on screen, the newest first. */
    public List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) showing.add(0, dialog);
        }
        return showing;
    }

    public AppDriver tap(String idName) {
        view(idName).performClick();
        settle();
        follow();
        return this;
    }

    public AppDriver type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        settle();
        follow();
        return this;
    }

    /** Logs a mobile in through the SMS screens from the home avatar, as a person would. */
    public AppDriver smsLogin(String mobile) {
        tap("home_user_iv").tap("fast_login_cb").type("fast_login_number_et", mobile).tap("fast_login_to_verify_iv");
        return type("verify_code_et", server.lastCode(mobile));
    }

    public AppDriver back() {
        current().onBackPressed();
        settle();
        current();
        return this;
    }

    /** The text of the last toast, which the app shows as CustomToast's view. */
    public String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView title = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_toast_title);
        return title != null ? title.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The visible views that have ids, with their texts, as lines. */
    public String describe() {
        StringBuilder out = new StringBuilder("== " + current().getClass().getSimpleName() + "\n");
        describe(current().getWindow().getDecorView(), out);
        for (Dialog dialog : showingDialogs()) {
            out.append("== dialog ").append(dialog.getClass().getSimpleName()).append('\n');
            describe(dialog.getWindow().getDecorView(), out);
        }
        if (toast() != null) out.append("== toast ").append(toast()).append('\n');
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            out.append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append('"');
            if (view instanceof ImageView) out.append(" [image]");
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), out);
        }
    }

    public File screenshot(File file) throws Exception {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
