package app.device;

import android.content.Context;

public class DisplayUtils {

    /**
     * Converts dp to whole pixels for this screen's density, rounded to nearest.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
