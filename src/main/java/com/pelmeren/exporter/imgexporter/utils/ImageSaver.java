package com.pelmeren.exporter.imgexporter.utils;

import android.graphics.Bitmap;

import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.download.PcbDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an exported bitmap into the user's exports folder.
 */
public class ImageSaver {
    public static final String LOGTAG = "ImageSaver";

    private static final int JPEG_QUALITY = 95;

    /**
     * Saves the bitmap as filename (made safe, with a time stamp and the format's extension) in
     * PcbDownloader.getExportsDirectory(). Returns the absolute path of the file, or null when it
     * could not be written.
     */
    public static String insertImage(Bitmap bitmap, String filename, ImgExporterConfig.IMGFORMAT format) {
        if (bitmap == null) {
            return null;
        }

        String directory = PcbDownloader.getExportsDirectory(true);
        if (directory == null) {
            PcbLog.d(LOGTAG, "exports folder cannot be created");
            return null;
        }

        Bitmap.CompressFormat compressFormat;
        String extension;
        int quality = 100;
        switch (format) {
            case JPEG:
                compressFormat = Bitmap.CompressFormat.JPEG;
                extension = ".jpg";
                quality = JPEG_QUALITY;
                break;
            case WEBP:
                compressFormat = Bitmap.CompressFormat.WEBP;
                extension = ".webp";
                break;
            default:
                compressFormat = Bitmap.CompressFormat.PNG;
                extension = ".png";
                break;
        }

        File file = new File(directory, PcbDownloader.transformToNormalizedFilename(excapeNonFilenameChars(filename) + extension));

        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(compressFormat, quality, out)) {
                PcbLog.d(LOGTAG, "bitmap could not be compressed");
                return null;
            }
            out.flush();
        } catch (IOException e) {
            PcbLog.d(LOGTAG, "cannot write " + file + ": " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    PcbLog.d(LOGTAG, "cannot close " + file + ": " + e);
                }
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * Replaces every character that a file name cannot hold (path separators, control characters
     * and \:*?"<>|) with an underscore. Null gives an empty name.
     */
    public static String excapeNonFilenameChars(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }
}
