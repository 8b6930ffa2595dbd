/*
 * Stand-in for the svg-android library's SVG (no registry serves it): only the member that MinL
 * calls. Drawing is handed on to com.caverock:androidsvg.
 */
package com.larvalabs.svgandroid;

import android.graphics.drawable.PictureDrawable;

public class SVG {

    private final com.caverock.androidsvg.SVG svg;

    SVG(com.caverock.androidsvg.SVG svg) {
        this.svg = svg;
    }

    /**
     * Renders the picture at its document size into a drawable.
     */
    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(svg.renderToPicture());
    }
}
