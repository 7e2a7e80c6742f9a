// Stand-in for Umeng share (com.umeng.socialize.ShareAction), not the real library. There is no
// WeChat client here: open() keeps what it was asked to share in ShareAction.lastShare (a test
// reads it there), then tells the callback onStart and onError for the first offered platform,
// the error saying that no WeChat client is installed.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareAction {

    /** What a share was asked to share. */
    public static final class Share {
        public final List<SHARE_MEDIA> platforms;
        public final String title;
        public final String description;
        public final String url;
        public final String imageUrl;

        Share(List<SHARE_MEDIA> platforms, UMWeb web) {
            this.platforms = platforms;
            this.title = web == null ? null : web.getTitle();
            this.description = web == null ? null : web.getDescription();
            this.url = web == null ? null : web.toUrl();
            this.imageUrl = web == null || web.getThumbImage() == null ? null : web.getThumbImage().toUrl();
        }
    }

    /** The last share opened, or null before any. */
    public static volatile Share lastShare;

    private List<SHARE_MEDIA> platforms = Collections.emptyList();
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = Arrays.asList(platforms);
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        lastShare = new Share(platforms, web);
        if (listener != null && !platforms.isEmpty()) {
            SHARE_MEDIA platform = platforms.get(0);
            listener.onStart(platform);
            listener.onError(platform, new IllegalStateException("no WeChat client is installed here"));
        }
    }
}
