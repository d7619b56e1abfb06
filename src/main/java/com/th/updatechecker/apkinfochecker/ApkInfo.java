/*
 * Builds an ApkInfo by scanning an HTML page body for content divs whose itemprop names a known
 * field, and holds the extracted text. parseAPKinfoFromHTMLBody splits the body into chunks, asks
 * findValueInRaw about each field name in every chunk, and calls the matching setter on a
 * non-empty hit. The software version setter turns its text into an ApkSoftwareVersion, while the
 * other fields stay raw strings.
 */
package com.th.updatechecker.apkinfochecker;

import java.util.regex.Pattern;

public class ApkInfo {

    private String mFileSize;
    private ApkSoftwareVersion mSoftwareVersion;
    private String mDatePublished;
    private String mOperatingSystem;
    private String mNumDownloads;
    private String mContentRating;

    /**
     * Fields with no matching div stay null. A body with no marker at all gives a single chunk and
     * an ApkInfo whose fields are all null.
     */
    public static ApkInfo parseAPKinfoFromHTMLBody(String HTMLBody) {
        ApkInfo returnAPKinfo = new ApkInfo();

        // Each chunk after the first starts right after the opening tag, so it begins with the
        // itemprop value and then the quote and the closing bracket. The first chunk is whatever
        // came before the first marker.
        String[] parts = HTMLBody.split(Pattern.quote("<div class=\"content\" itemprop=\""));

        for (String part : parts) {
            String verzio = findValueInRaw("softwareVersion", part);
            // An empty result means this chunk belongs to another field. If a later chunk holds
            // the same field, its setter call overwrites the earlier value.
            if (!verzio.equals("")) {
                returnAPKinfo.setSoftwareVersion(verzio);
            }
            String date = findValueInRaw("datePublished", part);
            if (!date.equals("")) {
                returnAPKinfo.setDatePublished(date);
            }
            String filesize = findValueInRaw("fileSize", part);
            if (!filesize.equals("")) {
                returnAPKinfo.setFileSize(filesize);
            }
            String numdownl = findValueInRaw("numDownloads", part);
            if (!numdownl.equals("")) {
                returnAPKinfo.setNumDownloads(numdownl);
            }
            String os = findValueInRaw("operatingSystems", part);
            if (!os.equals("")) {
                returnAPKinfo.setOperatingSystem(os);
            }
            String rating = findValueInRaw("contentRating", part);
            if (!rating.equals("")) {
                returnAPKinfo.setContentRating(rating);
            }
        }

        return returnAPKinfo;

    }


    private static String findValueInRaw(String expression, String rawstring) {
        String regexp = expression + "\">";
        // Takes the text between the prefix and the first closing div in the chunk. For example, a
        // chunk beginning fileSize">12M</div> with expression fileSize yields 12M.
        return (rawstring.startsWith(regexp)) ? rawstring.substring(regexp.length(), rawstring.indexOf("</div>")) : "";
    }


    public String getDatePublished() {
        return mDatePublished;
    }

    public void setDatePublished(String datePublished) {
        this.mDatePublished = datePublished;
    }

    public String getFileSize() {
        return mFileSize;
    }

    public void setFileSize(String fileSize) {
        this.mFileSize = fileSize;
    }

    public ApkSoftwareVersion getSoftwareVersion() {
        return mSoftwareVersion;
    }

    /**
     * Stores the parsed form, so any version part that is not numeric reads back as -1.
     */
    public void setSoftwareVersion(String softwareVersion) {
        this.mSoftwareVersion = ApkSoftwareVersion.parseApkSoftwareVersion(softwareVersion);
    }

    public String getOperatingSystem() {
        return mOperatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.mOperatingSystem = operatingSystem;
    }

    public String getNumDownloads() {
        return mNumDownloads;
    }

    public void setNumDownloads(String numDownloads) {
        this.mNumDownloads = numDownloads;
    }

    public String getContentRating() {
        return mContentRating;
    }

    public void setContentRating(String contentRating) {
        this.mContentRating = contentRating;
    }

}
