/*
 * Reads device and app facts from Android APIs: the default display, model, OS release, app
 * version name and a device id. The device id is first looked up in SpUtils under "udid"; if that
 * is empty, it is built from android_id (or a random UUID when that is empty), turned into a
 * name-based UUID by toDeviceId and stored under the same key.
 */
package app.device

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.Display
import android.view.WindowManager
import java.util.UUID

object DeviceInfo {

    /**
     * 获取DisPlay
     */
    fun getDisplay(context: Context): Display? {
        // An Activity supplies its own window manager; any other context asks the system service
        // for one.
        val windowManager = if (context is Activity) {
            context.windowManager
        } else context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return windowManager?.defaultDisplay
    }

    // 获取设备型号  如HUAWEI Mate 9
    fun getModel(): String {
        return Build.MODEL
    }

    //Android版本号
    fun getReleaseVersion(): String {
        // Every '=' and '&' is dropped, so "a=b&c" becomes "abc".
        return Build.VERSION.RELEASE
                .replace("=", "")
                .replace("&", "")
    }

    //获取版本号
    fun getVersionName(context: Context): String {
        val res: String
        try {
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            // The !! throws NullPointerException when versionName is null, and the catch below
            // handles only NameNotFoundException.
            res = pi.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }

        return res
    }

    // 设备标识：优先读取缓存，否则由 android_id（为空时用随机 UUID）生成并缓存
    fun getDeviceId(context: Context): String {
        val uDId = SpUtils.getString("udid")
        if (!TextUtils.isEmpty(uDId)) return uDId

        var androidId = Settings.System.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
        )
        // A random UUID here gives a different id on each call that reaches this line.
        androidId = if (TextUtils.isEmpty(androidId)) UUID.randomUUID().toString() else androidId
        // UUID.nameUUIDFromBytes hashes the bytes into a version 3 UUID, so the stored id is
        // always in UUID text form, whatever the length of the input.
        val id = androidId.toDeviceId()
        SpUtils.putString("udid", id)
        return id
    }
}

// A stable id made from the given android_id: the same input always gives the same UUID text.
fun String.toDeviceId(): String = UUID.nameUUIDFromBytes(toByteArray()).toString()
