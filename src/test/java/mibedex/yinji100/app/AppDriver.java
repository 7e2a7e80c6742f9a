package mibedex.yinji100.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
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
        // forgets this after each test). At that end the host starts a looping player again and
        // then schedules its end once more, so the ends pending double at each loop until idling
        // never returns; here a looping player drops the ends pending and starts over, so they
        // stay as few as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(500, 0);
            ShadowMediaPlayer.MediaEvent end = info.events.remove(500);
            info.scheduleEventAtOffset(500, (player, shadow) -> {
                if (!player.isLooping()) {
                    end.run(player, shadow);
                    return;
                }
                shadow.doStop();
                shadow.setCurrentPosition(0);
                shadow.doStart();
            });
            return info;
        });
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
     * N-th child of that view (the app makes some views, such as keys, without ids), ID#N the N-th
     * shown view with that id (as in a list's rows), both from 0.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(String idName) {
        int slash = idName.indexOf('/');
        if (slash > 0) {
            ViewGroup parent = view(idName.substring(0, slash));
            return (V) parent.getChildAt(Integer.parseInt(idName.substring(slash + 1)));
        }
        Activity activity = current();
        int hash = idName.indexOf('#');
        int id = activity.getResources().getIdentifier(hash > 0 ? idName.substring(0, hash) : idName, "id",
                activity.getPackageName());
        if (hash > 0) {
            List<View> found = new ArrayList<>();
            for (Dialog dialog : showingDialogs()) found.addAll(items(dialog.getWindow().getDecorView(), id));
            found.addAll(items(activity.getWindow().getDecorView(), id));
            found.removeIf(view -> !view.isShown());
            return (V) found.get(Integer.parseInt(idName.substring(hash + 1)));
        }
        for (Dialog dialog : showingDialogs()) {
            if (dialog.findViewById(id) != null) return dialog.findViewById(id);
        }
        V view = activity.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " in " + activity);
        return view;
    }

    /** The current screen's dialogs, the newest first: another screen's dialogs hide or go with it, as on a device. */
    public List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
            boolean other = owner instanceof Activity && owner != current();
            if (dialog.isShowing() && !other && !showing.contains(dialog)) showing.add(0, dialog);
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

    /** The views with this id in the tree, in order. */
    public static List<View> items(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(items(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    /** Taps the link that covers these words of the text. */
    public AppDriver link(String idName, String words) {
        TextView text = view(idName);
        Spanned spanned = (Spanned) text.getText();
        int at = spanned.toString().indexOf(words) + 1;
        spanned.getSpans(at, at, ClickableSpan.class)[0].onClick(text);
        settle();
        follow();
        return this;
    }

    /** Drags the wheel by dy pixels, lets go without a flick and lets it settle. */
    public AppDriver drag(String idName, float dy) {
        View wheel = view(idName);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
        return this;
    }

    /** Answers the system's permission dialog for the current screen: allows what it asked, or not. */
    public AppDriver permissions(boolean allow) {
        Activity activity = current();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(asked);
        } else {
            // Denied once, a permission may be asked for again, and the system says so.
            for (String permission : asked) shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // The system's dialog covers the screen, then the screen comes back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
        follow();
        return this;
    }

    /** Answers the camera or the gallery that the current screen opened with a photo of one colour. */
    public AppDriver photo(int width, int height) {
        Activity activity = current();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));
        Intent answer = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            answer.putExtra("data", photo);
        } else {
            Uri picked = Uri.parse("content://media/external/images/media/" + width);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
            shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
            answer.setData(picked);
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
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
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // The dialogs over it, the oldest first, where their windows' gravity puts them.
        List<Dialog> dialogs = showingDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View window = dialogs.get(i).getWindow().getDecorView();
            WindowManager.LayoutParams attributes = dialogs.get(i).getWindow().getAttributes();
            if ((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (attributes.dimAmount * 255), 0, 0, 0));
            }
            boolean bottom = (attributes.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f,
                    bottom ? bitmap.getHeight() - window.getHeight() : (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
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
