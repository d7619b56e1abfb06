/*
 * Builds SvgDescriptionModel export requests. The image and PDF variants each run a fresh
 * SVGWrapper over the project data with the given config. They then fill in the project uuid, the
 * config's file name as project name, a size, a DPI and a type. A null project or config, or any
 * exception while building, gives null. The third variant only passes its arguments through.
 */
package com.pelmeren.menu.project.model.svg;

import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.pdfexporter.utils.PDFExporterConfig;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.model.svg.builder.SVGWrapper;

public class SvgDescriptionModelFactory {

    public static final String LOGTAG = "SvgDescriptionModelFactory";

    public static SvgDescriptionModel getModel(ProjectModel projectModel, ImgExporterConfig config) {
        if (projectModel == null || config == null) {
            return null;
        }

        String svgRaw;
        String projectUuid;
        String projectName;

        Float requestedWidthInMm;
        Float requestedHeightInMm;
        Integer requestedDpi;
        SvgDescriptionModel.Type requestedType;

        try {
            SVGWrapper wrapper = new SVGWrapper();

            // The width and height below are read from this same wrapper, only after
            // createSVGAsImage has run on it.
            svgRaw = wrapper.createSVGAsImage(projectModel.getData(), config);
            projectUuid = projectModel.getUuid();
            projectName = config.getFilename();

            requestedWidthInMm = wrapper.getDocumentWidth();
            requestedHeightInMm = wrapper.getDocumentHeigth();
            // DPI comes from the image config, and the type comes from getProperType.
            requestedDpi = config.getResoulutioninDPI();
            requestedType = getProperType(config.getImgFormat());

        } catch (Exception e) {
            // Here the failure is printed before returning null; the PDF variant returns null with
            // no output.
            e.printStackTrace();
            return null;
        }

        return new SvgDescriptionModel(svgRaw, projectUuid, projectName, requestedWidthInMm, requestedHeightInMm, requestedDpi, requestedType);
    }

    public static SvgDescriptionModel getModel(ProjectModel projectModel, PDFExporterConfig config) {
        if (projectModel == null || config == null) {
            return null;
        }

        String svgRaw;
        String projectUuid;
        String projectName;

        Float requestedWidthInMm;
        Float requestedHeightInMm;
        Integer requestedDpi;
        SvgDescriptionModel.Type requestedType;

        try {
            SVGWrapper wrapper = new SVGWrapper();

            svgRaw = wrapper.createSVGAsPDF(projectModel.getData(), config);
            projectUuid = projectModel.getUuid();
            projectName = config.getFilename();

            // For PDFs the size is the paper size from the config rather than a size read from the
            // wrapper, and the resolution is a fixed 72 DPI.
            requestedWidthInMm = config.getPaper().getWidth();
            requestedHeightInMm = config.getPaper().getHeight();
            requestedDpi = 72;
            requestedType = SvgDescriptionModel.Type.PDF;

        } catch (Exception e) {
            // Any exception, including one from a missing paper setting, ends here silently with
            // null.
            return null;
        }

        return new SvgDescriptionModel(svgRaw, projectUuid, projectName, requestedWidthInMm, requestedHeightInMm, requestedDpi, requestedType);
    }

    /**
     * Maps the image format to a type: JPEG gives JPG, anything else PNG.
     */
    private static SvgDescriptionModel.Type getProperType(ImgExporterConfig.IMGFORMAT imgFormat) {
        if (ImgExporterConfig.IMGFORMAT.JPEG.equals(imgFormat)) {
            return SvgDescriptionModel.Type.JPG;
        } else if (ImgExporterConfig.IMGFORMAT.PNG.equals(imgFormat)) {
            return SvgDescriptionModel.Type.PNG;
        } else {
            return SvgDescriptionModel.Type.PNG;
        }
    }


    public static SvgDescriptionModel getModel(String svgRaw,
                                               String projectUuid,
                                               String projectName,
                                               Float requestedWidthInMm,
                                               Float requestedHeightInMm,
                                               Integer requestedDpi,
                                               SvgDescriptionModel.Type requestedType) {
        // No null checks and no SVG building; the values go into the model as given.
        return new SvgDescriptionModel(svgRaw, projectUuid, projectName, requestedWidthInMm, requestedHeightInMm, requestedDpi, requestedType);
    }
}
