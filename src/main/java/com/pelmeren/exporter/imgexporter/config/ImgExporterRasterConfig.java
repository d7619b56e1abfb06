/*
 * Carries the raster grid spacing and its offset for the image export; ImgExporterConfig holds
 * one, and the preview task fills it from the board's raster size with a zero offset.
 */
package com.pelmeren.exporter.imgexporter.config;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

/* Raster settings for the image export: raster size and offset of the raster */
public class ImgExporterRasterConfig {

    private float rasterSize = 1.27F; //mm

    private MetricKoordinata metricOffset = new MetricKoordinata(Float.valueOf(0), Float.valueOf(0));

    public float getRasterSize() {
        return rasterSize;
    }

    public void setRasterSize(float rasterSize) {
        this.rasterSize = rasterSize;
    }

    public MetricKoordinata getMetricOffset() {
        return metricOffset;
    }

    public void setMetricOffset(MetricKoordinata metricOffset) {
        this.metricOffset = metricOffset;
    }

    /**
     * Replaces both initial field values with the arguments; toString expects the offset to be
     * non-null.
     */
    public ImgExporterRasterConfig(float rasterSize, MetricKoordinata metricOffset) {
        this.rasterSize = rasterSize;
        this.metricOffset = metricOffset;
    }

    @Override
    public String toString() {
        return "IMGExporterRasterConfig{" +
                "rasterSize='" + rasterSize + '\'' +
                ", offset='" + metricOffset.toString() + '\'' +
                '}';
    }
}
