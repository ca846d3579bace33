/*
 * Shared mutable static state for the whole app: output paths, a size counter, a duration setting,
 * a gallery flag, and lists of selected image paths and bitmaps.
 */
package util;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Constant {
    public static String APPName = "VideoMaker_Music";
    public static String VideoPath = "";
    public static String FinalVideoPath = "";
    public static int TotalSize = 0;
    public static int SelectDuration = 2;
    public static boolean fromVideoGallery = false;
    public static ArrayList<String> listOfSelectedImages = new ArrayList<>();
    public static ArrayList<Bitmap> listOfBitmap = new ArrayList<>();
    /**
     * Holds its own name as text rather than a numeric width.
     */
    public static String DEVICE_WIDTH = "DEVICE_WIDTH";

}
