package com.pelmeren.exporter.imgexporter.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.text.NumberFormat;

/**
 * Unit conversions and memory estimates of the image and PDF exporters. Lengths of the board are
 * in millimetres; an exporter unit is one dot at the given resolution (pixel of an image, point of
 * a PDF at 72).
 */
public class ExporterUtils {

    public static final float MM_PER_INCH = 25.4f;

    private static final float BYTES_PER_MB = 1024f * 1024f;

    /**
     * Millimetres to dots at dpi dots per inch, rounded to a whole dot. Example: 25.4 mm at 300 dpi
     * gives 300.
     */
    public static int convertToExporter(float mm, int dpi) {
        return Math.round(mm / MM_PER_INCH * dpi);
    }

    /**
     * The resolution at which a side of sideInMM millimetres is sizeInPixel pixels long.
     */
    public static int getDPIforAspect(int sizeInPixel, int sideInMM) {
        return (int) (sizeInPixel * MM_PER_INCH / sideInMM);
    }

    /**
     * Size of an uncompressed bitmap of width x height pixels at bytesPerPixel, in MB.
     */
    public static float getBitmapSizeInMB(int width, int height, int bytesPerPixel) {
        return (float) width * height * bytesPerPixel / BYTES_PER_MB;
    }

    /**
     * True when a bitmap of width x height pixels at bytesPerPixel fits in what the heap still has
     * room for.
     */
    public static boolean checkBitmapFitsInMemory(int width, int height, int bytesPerPixel) {
        long needed = (long) width * height * bytesPerPixel;
        Runtime runtime = Runtime.getRuntime();
        long available = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        return needed < available;
    }

    /**
     * Memory the system still has free, in MB.
     */
    public static float getFreeRAMInMB(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / BYTES_PER_MB;
    }

    /**
     * The number with the grouping separators of the current locale, e.g. 12,345.
     */
    public static String getFormattedInt(int value) {
        return NumberFormat.getIntegerInstance().format(value);
    }
}
