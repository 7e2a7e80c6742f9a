package common.helper.base.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import app.device.ImageUtil;

/**
 * Turns a camera or gallery result into an image file compressed by ImageUtil and returns its
 * path, or null when the result holds no image.
 */
public class PhotoPathUtils {

    /**
     * Largest size in KB that ImageUtil compresses a photo to.
     */
    private static final long MAX_SIZE_KB = 500;

    /**
     * ACTION_IMAGE_CAPTURE without an output file returns its picture as the "data" extra.
     */
    public static String getCameraPath(Context context, Intent data) {
        Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        return bitmap == null ? null : ImageUtil.saveCompressed(context, bitmap, MAX_SIZE_KB);
    }

    /**
     * ACTION_PICK returns the chosen picture's content Uri, which is read through the resolver.
     */
    public static String getGalleryPath(Context context, Intent data) {
        if (data.getData() == null) {
            return null;
        }
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        return bitmap == null ? null : ImageUtil.saveCompressed(context, bitmap, MAX_SIZE_KB);
    }
}
