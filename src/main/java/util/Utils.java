package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File and bitmap helpers shared by the screens.
 */
public class Utils {

    /**
     * Side of every slideshow frame; even, so ffmpeg can encode yuv420p.
     */
    private static final int IMAGE_SIZE = 720;

    /**
     * Removes the folder and everything in it. Returns false when something could not be removed.
     */
    public static boolean deleteDirectory(File path) {
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        return path.delete();
    }

    /**
     * Fits the bitmap, with its proportions kept, in the middle of a black IMAGE_SIZE square.
     */
    public static Bitmap getResizedBitmap(Bitmap bm) {
        Bitmap result = Bitmap.createBitmap(IMAGE_SIZE, IMAGE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.BLACK);
        float scale = Math.min((float) IMAGE_SIZE / bm.getWidth(), (float) IMAGE_SIZE / bm.getHeight());
        int w = Math.round(bm.getWidth() * scale);
        int h = Math.round(bm.getHeight() * scale);
        int left = (IMAGE_SIZE - w) / 2;
        int top = (IMAGE_SIZE - h) / 2;
        canvas.drawBitmap(bm, null, new Rect(left, top, left + w, top + h), null);
        return result;
    }

    public static void SaveImage(Bitmap bitmap, String name, String folder) {
        save(bitmap, name, folder, Bitmap.CompressFormat.JPEG);
    }

    public static void SaveImagePNG(Bitmap bitmap, String name, String folder) {
        save(bitmap, name, folder, Bitmap.CompressFormat.PNG);
    }

    private static void save(Bitmap bitmap, String name, String folder, Bitmap.CompressFormat format) {
        File dir = new File(folder);
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            bitmap.compress(format, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view, at its current bounds, into a width x width bitmap.
     */
    public static Bitmap loadBitmapFromView(View view, int width) {
        Bitmap bm = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(c);
        return bm;
    }
}
