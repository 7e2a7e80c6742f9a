/*
 * Keeps local copies of remote audio as <key>.mp3 in the app's external cache directory, with the
 * key from CacheKeys.fromUrl. getCachedPath only checks for the finished file and returns its path
 * or null. downloadToCache fetches the URL on a background thread into a temporary .part file,
 * renames it into place and reports failures only through Logger. Both methods build the path the
 * same way, so AudioPlayerManager can read a copy that an earlier download left.
 */
package app.device;

import com.talralia.baselibrary.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AudioCache {
    public static String getCachedPath(String url){
        String key = CacheKeys.fromUrl(url);
        // getExternalCacheDir gives null when external storage is unavailable, and that case
        // returns null just like a cache miss.
        File cacheDir = BaseApplication.Companion.getInstance().getApplicationContext().getExternalCacheDir();
        if(cacheDir==null) return null;
        String cachePath = cacheDir.getAbsolutePath()+"/"+key+".mp3";
        File cacheFile = new File(cachePath);
        if (cacheFile.exists()) {
            return cachePath;
        }
        return null;
    }

    public static void downloadToCache(String uri){


        // Each call starts its own thread and returns at once, so the caller cannot learn the
        // outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String key = CacheKeys.fromUrl(uri);
                File cacheDir = BaseApplication.Companion.getInstance().getApplicationContext().getExternalCacheDir();
                if(cacheDir==null) return;
                String cachePath = cacheDir.getAbsolutePath()+"/"+key+".mp3";
                InputStream input = null;
                OutputStream output = null;
                File partFile = null;

                try {
                    URL url = new URL(uri);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // An HTTP error status makes getInputStream throw, so the catch logs it and
                    // nothing is cached.
                    input = connection.getInputStream();
                    // Written under a name of its own, and moved to cachePath only when complete,
                    // so getCachedPath never finds a partial file.
                    partFile = File.createTempFile(key, ".part", cacheDir);
                    output = new FileOutputStream(partFile);

                    byte[] data = new byte[4096];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                    // Closing before the rename writes out every byte first; the close in finally
                    // then does nothing more.
                    output.close();
                    if (!partFile.renameTo(new File(cachePath))) partFile.delete();

                } catch (IOException e) {
                    Logger.error(e.toString());
                    if (partFile != null) partFile.delete();
                }finally {
                    try {
                        if (output != null) output.close();

                        if (input != null) input.close();
                    }catch (Exception e){
                        Logger.error(e.toString());
                    }
                }
            }
        }).start();
    }
}
