/*
 * Describes one export request: the raw SVG, the project it came from, and the wanted physical
 * size, resolution and output type. The nested Type enum links output kinds to MIME types and can
 * be looked up by MIME type or by file extension. getContentMap flattens the request into string
 * pairs, which needs every numeric field and the type to be set.
 */
package com.pelmeren.menu.project.model.svg;

import java.util.HashMap;
import java.util.Map;

public class SvgDescriptionModel {

    /**
     * Builds a fixed sample request: a small inline SVG of lines and circles, 100 by 100 mm at 300
     * DPI, as PNG.
     */
    public static SvgDescriptionModel generateDummieModel() {
        return new SvgDescriptionModel(
                "<?xml version='1.0' encoding='UTF-8'?><svg width='600' height='600' xmlns='http://www.w3.org/2000/svg'><line x1='0' y1='0' x2='500' y2='200' style='stroke:green;stroke-width:75'/><line x1='500' y1='200' x2='500' y2='400' style='stroke:green;stroke-width:75'/><circle cx='200' cy='200' r='50' stroke='green' stroke-width='20' fill='black'/><circle cx='500' cy='200' r='50' stroke='green' stroke-width='20' fill='black'/><circle cx='500' cy='400' r='50' stroke='green' stroke-width='20' fill='black'/><circle cx='500.5' cy='400.5' r='50' stroke='red' stroke-width='1'/></svg>",
                "uuid",
                "Dummie Test Project 00001",
                100f, 100f, 300, Type.PNG);
    }

    public enum Type {
        PNG("image/png"), JPG("image/jpeg"), PDF("application/pdf"),GERBER("application/gerber"), UNKNOWN("unknown_type");

        private String mimeType;

        private Type(String mimeType) {
            this.mimeType = mimeType;
        }

        /**
         * Compares without regard to case, so "IMAGE/JPEG" gives JPG and an unmatched string gives
         * UNKNOWN. The argument must not be null, since its toUpperCase is called. Each constant's
         * current mimeType is used, which setMimeType can change.
         */
        public static Type getByMimeType(String mimeType) {
            for (Type type : Type.values()) {
                if (type.getMimeType().toUpperCase().equals(mimeType.toUpperCase())) {
                    return type;
                }
            }
            return Type.UNKNOWN;
        }

        public static Type getByFileName(String filename) {
            try {
                // The last dot-separated part is taken as the extension: "board.v2.JPEG" gives JPG
                // and "layers.zip" gives GERBER. A name with no dot is compared whole, so "png"
                // alone gives PNG.
                String[] parts = filename.split("\\.");
                String ext = parts[parts.length-1];
                if (ext.toUpperCase().equals("PNG")) {
                    return PNG;
                } else if ((ext.toUpperCase().equals("JPG") || (ext.toUpperCase().equals("JPEG")))) {
                    return JPG;
                } else if ((ext.toUpperCase().equals("PDF"))) {
                    return PDF;
                } else if ((ext.toUpperCase().equals("ZIP"))) {
                    return GERBER;
                }
            } catch (Exception e) {
                // A null filename throws inside the try and ends here as UNKNOWN.
                return UNKNOWN;
            }
            return UNKNOWN;
        }

        public final String getMimeType() {
            return mimeType;
        }

        public final String getMimeTypeForShare() {
            String returnType = this.mimeType;

            // Gerber output is shared as a zip, matching the .zip extension that getByFileName
            // maps to GERBER.
            if (SvgDescriptionModel.Type.GERBER.equals(this)) return "application/zip";

            return returnType;
        }

        /**
         * Enum constants are single shared instances, so this changes the MIME type for every user
         * of that constant for the rest of the run.
         */
        public final void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    private String svgRaw;
    private String projectUuid;
    private String projectName;

    private Float requestedWidthInMm;
    private Float requestedHeightInMm;
    private Integer requestedDpi;
    private Type requestedType;

    /**
     * Leaves every field null; getContentMap on such an instance throws until the numeric fields
     * and the type are set.
     */
    public SvgDescriptionModel() {}

    public SvgDescriptionModel(String svgRaw, String projectUuid, String projectName, Float requestedWidthInMm, Float requestedHeightInMm, Integer requestedDpi, Type requestedType) {
        this.svgRaw = svgRaw;
        this.projectUuid = projectUuid;
        this.projectName = projectName;
        this.requestedWidthInMm = requestedWidthInMm;
        this.requestedHeightInMm = requestedHeightInMm;
        this.requestedDpi = requestedDpi;
        this.requestedType = requestedType;
    }

    public Map<String, String> getContentMap() {
        Map<String, String> map = new HashMap<>();
        map.put("svgRaw", svgRaw);
        map.put("projectUuid", projectUuid);
        map.put("projectName", projectName);

        // These four calls need non-null values, while the three strings above may be stored as
        // null. For example, a width of 100f is stored as "100.0".
        map.put("requestedWidthInMm", requestedWidthInMm.toString());
        map.put("requestedHeightInMm", requestedHeightInMm.toString());
        map.put("requestedDpi", requestedDpi.toString());
        map.put("requestedType", requestedType.toString());

        return map;
    }

    public String getSvgRaw() {
        return svgRaw;
    }

    public void setSvgRaw(String svgRaw) {
        this.svgRaw = svgRaw;
    }

    public String getProjectUuid() {
        return projectUuid;
    }

    public void setProjectUuid(String projectUuid) {
        this.projectUuid = projectUuid;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Float getRequestedWidthInMm() {
        return requestedWidthInMm;
    }

    public void setRequestedWidthInMm(Float requestedWidthInMm) {
        this.requestedWidthInMm = requestedWidthInMm;
    }

    public Float getRequestedHeightInMm() {
        return requestedHeightInMm;
    }

    public void setRequestedHeightInMm(Float requestedHeightInMm) {
        this.requestedHeightInMm = requestedHeightInMm;
    }

    public Integer getRequestedDpi() {
        return requestedDpi;
    }

    public void setRequestedDpi(Integer requestedDpi) {
        this.requestedDpi = requestedDpi;
    }

    public Type getRequestedType() {
        return requestedType;
    }

    public void setRequestedType(Type requestedType) {
        this.requestedType = requestedType;
    }
}
