/*
 * Builds CompressHelper instances for shrinking images, either from a fixed preset or from
 * dimensions the caller supplies. Both builders write PNG output and use the application context
 * from UiUtils.
 */
package com.brilarix.app.tps.model;

import android.graphics.Bitmap;

import com.brilarix.app.tps.common.util.UiUtils;
import com.nanchen.compresshelper.CompressHelper;

public class BitmapCompressModel {

    private BitmapCompressModel() {

    }

    private static BitmapCompressModel bitmapCompressModel;

    public static BitmapCompressModel instance() {
        return bitmapCompressModel == null ? new BitmapCompressModel() : bitmapCompressModel;
    }

    /**
     * Copies the preset's width, height and quality into a fresh builder, so each call returns a
     * new helper.
     */
    public CompressHelper getCompressHelper(QUALITY quality) {
        return new CompressHelper.Builder(UiUtils.getContext())
                .setMaxWidth(quality.maxWidth)
                .setMaxHeight(quality.maxHeight)
                .setQuality(quality.quantity)
                .setCompressFormat(Bitmap.CompressFormat.PNG).build();
    }

    /**
     * The same as the preset version, but the caller chooses the limits, for example 1080, 1440
     * and 90.
     */
    public CompressHelper getCompressHelper(int maxWidth,int maxHeight,int quality) {
        return new CompressHelper.Builder(UiUtils.getContext())
                .setMaxWidth(maxWidth)
                .setMaxHeight(maxHeight)
                .setQuality(quality)
                .setCompressFormat(Bitmap.CompressFormat.PNG).build();
    }


    /**
     * HIGH limits images to 720×960 at quality 80, and LOW to 360×480 at quality 50; the quantity
     * field is the value passed to setQuality.
     */
    public enum QUALITY {
        HIGH(720, 960, 80),
        LOW(360, 480, 50);
        private int maxWidth;
        private int maxHeight;
        private int quantity;

        QUALITY(int maxWidth, int maxHeight, int quantity) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.quantity = quantity;
        }
    }
}
