/*
 * Stand-in for the svg-android library's SVGParser (no registry serves it): only the member that
 * MinL calls. Parsing is handed on to com.caverock:androidsvg.
 */
package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.SVGParseException;

public class SVGParser {

    /**
     * Parses the raw SVG resource with the given id; a missing or broken resource throws.
     */
    public static SVG getSVGFromResource(Resources resources, int resId) {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromResource(resources, resId));
        } catch (SVGParseException e) {
            // A parse failure throws IllegalArgumentException in this stub, unlike svg-android,
            // which throws its own SVGParseException.
            throw new IllegalArgumentException("Bad SVG resource " + resId, e);
        }
    }
}
