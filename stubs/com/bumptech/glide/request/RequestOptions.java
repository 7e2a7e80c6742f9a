// Stand-in for Glide 4 (com.bumptech.glide.request.RequestOptions), not the real library: the
// resource ids shown while loading, on failure and for a null or empty URL.
package com.bumptech.glide.request;

public class RequestOptions {

    public int placeholderId;
    public int errorId;
    public int fallbackId;

    public RequestOptions placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        this.errorId = resourceId;
        return this;
    }

    public RequestOptions fallback(int resourceId) {
        this.fallbackId = resourceId;
        return this;
    }
}
