// Stand-in for Glide 4 (com.bumptech.glide.Glide), not the real library: with(context) starts a
// request that fetches an image URL off the main thread and hands it over on the main thread.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
