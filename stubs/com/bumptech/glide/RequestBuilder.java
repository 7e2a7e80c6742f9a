// Stand-in for Glide 4 (com.bumptech.glide.RequestBuilder), not the real library: fetches the URL
// with URLConnection on a background thread, decodes it with BitmapFactory and delivers the
// result on the main thread. An ImageView shows the placeholder while loading, the error image
// when the load fails and the fallback image when the URL is null or empty. A newer request into
// the same ImageView replaces an older one. Nothing is cached.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<T> {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "glide-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<ImageView, RequestBuilder<?>> VIEW_REQUESTS = new WeakHashMap<>();

    private final Context context;
    private final boolean asBitmap;
    private String url;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder<T> load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /** Accepted for the caller's sake; the stand-in keeps no cache. */
    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public void into(final ImageView view) {
        VIEW_REQUESTS.put(view, this);
        if (url == null || url.isEmpty()) {
            int fallback = options.fallbackId != 0 ? options.fallbackId
                    : options.errorId != 0 ? options.errorId : options.placeholderId;
            if (fallback != 0) {
                view.setImageResource(fallback);
            }
            return;
        }
        if (options.placeholderId != 0) {
            view.setImageResource(options.placeholderId);
        }
        fetch(new Delivery() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                if (VIEW_REQUESTS.get(view) != RequestBuilder.this) {
                    return;
                }
                VIEW_REQUESTS.remove(view);
                if (bitmap != null) {
                    view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
                } else if (options.errorId != 0) {
                    view.setImageResource(options.errorId);
                }
            }
        });
    }

    public <Y extends CustomTarget<T>> Y into(final Y target) {
        if (url == null || url.isEmpty()) {
            return target;
        }
        fetch(new Delivery() {
            @Override
            @SuppressWarnings("unchecked")
            public void onBitmap(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                Object resource = asBitmap ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
                target.onResourceReady((T) resource, null);
            }
        });
        return target;
    }

    private interface Delivery {
        /** Runs on the main thread; bitmap is null when the load failed. */
        void onBitmap(Bitmap bitmap);
    }

    private void fetch(final Delivery delivery) {
        final String source = url;
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(source).openConnection().getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                // Like a request tied to its screen, nothing is delivered once the activity is gone.
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                }
                delivery.onBitmap(result);
            });
        });
    }
}
