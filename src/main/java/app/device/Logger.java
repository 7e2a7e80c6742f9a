/*
 * Writes debug and error messages to Android's log under tag SCLR, splitting any text over 4000
 * characters into 4000-character pieces.
 */
package app.device;

import android.util.Log;

public class Logger {
    public static void debug(String str){
        if (str.length() > 4000) {
            // A 9000-character message logs as SCLR0, SCLR4000 and SCLR8000, the last with 1000
            // characters; exactly 4000 characters logs once as SCLR.
            for (int i = 0; i < str.length(); i += 4000) {
                if (i + 4000 < str.length())
                    Log.d("SCLR" + i, str.substring(i, i + 4000));
                else
                    Log.d("SCLR" + i, str.substring(i));
            }
        } else {
            Log.d("SCLR", str);
        }
    }

    public static void error(String str){
        if (str.length() > 4000) {
            for (int i = 0; i < str.length(); i += 4000) {
                if (i + 4000 < str.length())
                    Log.e("SCLR" + i, str.substring(i, i + 4000));
                else
                    Log.e("SCLR" + i, str.substring(i));
            }
        } else {
            Log.e("SCLR", str);
        }
    }
}
