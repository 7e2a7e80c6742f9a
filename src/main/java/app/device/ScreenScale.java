/*
 * Scales a value by display height over 1080, then by 2.5, truncated.
 */
package app.device;

import android.content.Context;

public class ScreenScale {
    public static int scaleFromHeight(Context context,double scale){
      return (int)((DeviceInfo.INSTANCE.getDisplay(context).getHeight() * scale)/1080*5/2);
    }
}
