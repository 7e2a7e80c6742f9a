// Stand-in for Glide 4 (com.bumptech.glide.load.engine.DiskCacheStrategy), not the real library:
// a named choice that the stand-in, which keeps no cache, only accepts.
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {

    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
