/*
 * Opens a share panel that offers only WeChat chat and WeChat moments, for one of two web links: a
 * download page or an honor page. Titles, descriptions and thumbnail icons are read from
 * ScConstants at call time, so those values must be set before either method runs. Only
 * shareDownload attaches a listener, and that listener only logs each share event.
 */
package app.ixlevio;

import android.app.Activity;
import android.net.Uri;

import app.device.Logger;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import mibedex.yinji100.app.ScConstants;

public class TrainNavigator {

    public static void shareDownload(Activity activity) {
        UMImage shareImg = new UMImage(activity, ScConstants.downloadShareIcon);
        // The link comes from ScConstants.shareDownUrl, so that value must be set before this
        // runs.
        UMWeb web = new UMWeb(ScConstants.shareDownUrl);
        web.setTitle(ScConstants.downloadShareTitle);
        web.setThumb(shareImg);
        web.setDescription(ScConstants.downloadShareDescription);
        ShareAction shareAction = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web);
        // Each callback only logs the platform name, so the caller learns nothing about whether
        // the share finished, failed or was cancelled.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger.debug("onStart" + share_media.toString());
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger.debug("onResult" + share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger.debug("onError" + share_media.toString());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger.debug("onCancel" + share_media.toString());
            }
        });
        shareAction.open();
    }

    public static void shareHonor(Activity activity, String typeName) {
        UMImage shareImg = new UMImage(activity, ScConstants.honorShareIcon);
        // The link carries ScConstants.nickName and typeName encoded for a query string.
        UMWeb web = new UMWeb("https://www.vendor.example/m/honorShare/?nickname=" + Uri.encode(ScConstants.nickName) + "&typename=" + Uri.encode(typeName));
        // Logs the raw type name, not the encoded form used in the link.
        Logger.debug("share -->" + typeName);
        web.setTitle(ScConstants.honorShareTitle);
        web.setThumb(shareImg);
        web.setDescription(ScConstants.honorShareDescription);
        ShareAction shareAction = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web);
        // No callback is attached here, so start, result, error and cancel events for this share
        // go unobserved.
        shareAction.open();
    }

}
