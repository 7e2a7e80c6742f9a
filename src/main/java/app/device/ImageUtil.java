/*
 * Measures bitmaps and writes JPEG copies into a thumb folder under the app's cache directory.
 * saveCompressed and saveCompressedFile lower JPEG quality in steps until the bytes fit a kilobyte
 * limit, without resizing. saveScaled resizes a decoded file to an exact width and height and
 * writes it at quality 100. Each save names its file from getThumbDir, a timestamp and the source
 * dimensions, and returns that path, or null when building the path or writing fails.
 */
package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtil {
    public  static int getBitmapSize(Bitmap bitmap) {
        // Picks the call by API level: from 19 the allocated size, which can exceed the bytes in
        // use for a reused bitmap; from 12 the used byte count; before that row bytes times
        // height, e.g. 400 by 50 rows gives 20000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    //API 19
            return bitmap.getAllocationByteCount();
        }else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();                //pre v12
    }


    public static final String getThumbDir(Context context){
        String cacheDir;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())||!Environment.isExternalStorageRemovable()) {   //外部存储已挂载或不可移除时，使用getExternalCacheDir()
            cacheDir = context.getExternalCacheDir().getPath();
        }else{
            cacheDir = context.getCacheDir().getPath();
        }
        //如果不存在 ，就创建文件夹
        File file = new File(cacheDir + "/thumb");
        if(!file.exists()){
            try {
                // A failing mkdirs is not reported; the path is returned either way, the write
                // that follows then fails, and the caller returns null.
                file.mkdirs();
            } catch (Exception e) { }
        }
        return cacheDir + File.separator + "thumb";
    }

    //照片压进一定大小，不调整尺寸
    public static String saveCompressed(Context context,Bitmap bm, long size) {
        // 先把源照片质量压缩到指定大小以内
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality=100;
        // This first encode at quality 100 decides whether the loop runs at all; an image already
        // within size is written exactly as encoded here.
        bm.compress(Bitmap.CompressFormat.JPEG,quality,baos);
        // size is in KB with integer division, so 1500 bytes counts as 1. Each pass encodes at the
        // current quality, then lowers it by 10, so attempts run 100, 100, 90, 80, down to 0 at
        // most: a size that quality 0 cannot reach keeps the quality-0 bytes.
        while ( baos.toByteArray().length / 1024>size && quality>=0) {
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            //这里按quality%压缩，把压缩后的数据存放到baos中
            quality-=10;
        }

        // The file gets the bytes measured in the loop.
        FileOutputStream out = null;
        // The name is the time to the second plus the width and height, so two same-sized saves in
        // one second share a path and the later one overwrites.
        SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMdd_hhmmss");
        String date = sdf.format(new Date())+"_";
        String filePath;
        try {
            // 缩略图文件路径
            filePath = getThumbDir(context)+"/"+date+ bm.getWidth()+"x"+ bm.getHeight()+".jpg";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            out = new FileOutputStream(filePath);
            //关键代码：把Bitmap写入输出流
            out.write(baos.toByteArray());
            return filePath;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (out != null) {
                    // The return value is already chosen when finally runs, so a failure to flush
                    // or close still returns the path.
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                // 关闭失败时忽略
            }
        }
    }

    //调整图片尺寸
    public static String saveScaled(Context context,String path, int width,int height) {
        // path must name an image BitmapFactory can decode.
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        // 获取这个图片的宽和高
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Float.valueOf forces float division: 200 / 800 in ints would be 0, while here it gives
        // 0.25. Each axis scales on its own, so the aspect ratio is not kept.
        float scaledWidth = Float.valueOf(width) / bWidth;
        float scaledHeigh = Float.valueOf(height) / bHeight;

        matrix.postScale(scaledWidth, scaledHeigh);

        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight, matrix, true);
        FileOutputStream out = null;
        SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMdd_hhmmss");
        String date = sdf.format(new Date())+"_";
        String filePath;
        try {
            // 缩略图文件路径
            filePath = getThumbDir(context)+"/"+date+ bitmap.getWidth()+"x"+ bitmap.getHeight()+".jpg";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            out = new FileOutputStream(filePath);
            //关键代码：把Bitmap写入输出流
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return filePath;
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                // 关闭失败时忽略
            }
        }
     }
    //压缩图片大小
    public static String saveCompressedFile(Context context,String path, long size) {
        // Same quality loop as saveCompressed, run on the image decoded from path; e.g. with size
        // 300, encodes of 900, 900, 600 and 280 KB stop after quality 80, the first that fits.
        Bitmap bm = BitmapFactory.decodeFile(path);
        // 先把源照片质量压缩到指定大小以内
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality=100;
        bm.compress(Bitmap.CompressFormat.JPEG,quality,baos);
        while ( baos.toByteArray().length / 1024>size && quality>=0) {
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            //这里按quality%压缩，把压缩后的数据存放到baos中
            quality-=10;
        }

        FileOutputStream out = null;
        SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMdd_hhmmss");
        String date = sdf.format(new Date())+"_";
        String filePath;
        try {
            // 缩略图文件路径
            filePath = getThumbDir(context)+"/"+date+ bm.getWidth()+"x"+ bm.getHeight()+".jpg";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            out = new FileOutputStream(filePath);
            //关键代码：把Bitmap写入输出流
            out.write(baos.toByteArray());
            return filePath;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                // 关闭失败时忽略
            }
        }
    }
}
