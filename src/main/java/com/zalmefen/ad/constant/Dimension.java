/*
 * Design-size constants for scene and corner ads: the margins from the screen edges and the
 * largest allowed width and height.
 */
package com.zalmefen.ad.constant;

/**
 * Sizes of the ad views in pixels on a 1920x1080 screen; UIUtil scales them to the container.
 */
public class Dimension {
    public static final double sceneAdLeftPx = 60;
    public static final double sceneAdBottomPx = 120;
    public static final double sceneMaxWidth = 640;
    public static final double sceneMaxHeight = 240;

    public static final double cornerAdRightPx = 60;
    public static final double cornerAdBottomPx = 60;
    public static final double cornerMaxWidth = 400;
    public static final double cornerMaxHeight = 240;

    /**
     * An alternative height cap for corner ads, 216 against the usual 240 of cornerMaxHeight.
     */
    public static final double cornerXiaYaMaxHeight = 216;
}
