/*
 * Public-field holder for the display width, height, density and densityDpi, with a toString that
 * prints all four for logging.
 */
package com.youku.aliplayercore.media.extend;

/**
 * Screen size and density, filled from the display metrics when a subtitle format is parsed.
 */
public class ScreenDisplayerProperty {
    public int DisPlaywidth;
    public int DisPlayheight;
    public float DisPlaydensity;
    public int DisPlaydensityDpi;

    @Override
    public String toString() {
        // Example output: "width:1920 height:1080 density:2.0 densityDpi:320".
        return "width:" + DisPlaywidth + " height:" + DisPlayheight + " density:" + DisPlaydensity
                + " densityDpi:" + DisPlaydensityDpi;
    }
}
