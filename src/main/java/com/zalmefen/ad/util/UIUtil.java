/*
 * Computes RelativeLayout parameters that size and place ad views inside a container, and caches
 * full-screen and windowed sizes in shared static Points. Each layout method mutates and returns
 * the given params, anchors them to the parent's top-left and expresses position only through left
 * and top margins. The scene and corner methods treat sizes as shares of the TV screen from
 * DeviceInfo and rescale them to the container. The DotItem and AdLocation overloads instead scale
 * from the item's own reference size.
 */
package com.zalmefen.ad.util;

import android.graphics.Point;
import android.widget.RelativeLayout;

import com.zalmefen.ad.constant.Dimension;
import com.zalmefen.ad.pojo.AdLocation;
import com.zalmefen.ad.pojo.scenedot.DotItem;

public class UIUtil {
	/**
	 * Both start at -1 to mean unknown.
	 */
	public static Point bigScreen = new Point(-1, -1);
	public static Point smallScreen = new Point(-1, -1);

	/**
	 * Needs positive sizes with the full size strictly larger on both axes: 1920x1080 over 960x540
	 * passes, while any unset -1 fails.
	 */
	public static boolean isCachedSizeUseFull() {
		if (bigScreen.x > 0 && bigScreen.y > 0 && smallScreen.x > 0
				&& smallScreen.y > 0 && bigScreen.x > smallScreen.x
				&& bigScreen.y > smallScreen.y) {
			return true;
		}
		return false;
	}

	public static void initScreenParams() {
		bigScreen.x = DeviceInfo.getTvScreenWidth();
		bigScreen.y = DeviceInfo.getTvScreenHeight();
	}

	/**
	 * The full size is raised first, so a larger report becomes the full size instead of the small
	 * one. Only non-full reports strictly below it feed smallScreen, and non-positive values are
	 * ignored.
	 */
	public static void refreshScreenParams(int w, int h, boolean isfull) {
		if (h > 0 && h > bigScreen.y) {
			bigScreen.y = h;
		}
		if (w > 0 && w > bigScreen.x) {
			bigScreen.x = w;
		}
		if (!isfull) {
			if (h > 0 && h < bigScreen.y) {
				smallScreen.y = h;
			}
			if (w > 0 && w < bigScreen.x) {
				smallScreen.x = w;
			}
		}
	}

	public static RelativeLayout.LayoutParams caculateLocation(DotItem dotItem,
			RelativeLayout.LayoutParams oriParams, double containerWidth, double containerHeight) {
		// With initWidth 1920 and a 960-wide container xr is 0.5, so X 400 and WIDTH 300 become
		// margin 200 and width 150; the casts below truncate fractions.
		double xr = containerWidth / dotItem.initWidth;
		double yr = containerHeight / dotItem.initHeight;
		double tw = dotItem.WIDTH * xr;
		double th = dotItem.HEIGHT * yr;
		double tx = dotItem.X * xr;
		double ty = dotItem.Y * yr;
		// A negative extent grows the box left or up from X or Y. Shifting the origin by it and
		// negating keeps the same area, e.g. tx 50 with tw -100 becomes tx -50 with tw 100.
		if (tw < 0) {// 处理负数宽度
			tx += tw;
			tw = -tw;
		}
		if (th < 0) {
			ty += th;
			th = -th;
		}
		oriParams.width = (int) tw;
		oriParams.height = (int) th;
		// The view is placed from the top-left by its margins alone.
		oriParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		oriParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		oriParams.setMargins((int) tx, (int) ty, 0, 0);
		return oriParams;
	}

	public static RelativeLayout.LayoutParams caculateLocation(AdLocation adLocation,
			RelativeLayout.LayoutParams oriParams, double containerWidth, double containerHeight) {
		// Same scaling and negative-extent handling as the DotItem overload, with INITWIDTH and
		// INITHEIGHT as the reference size.
		double xr = containerWidth / adLocation.INITWIDTH;
		double yr = containerHeight / adLocation.INITHEIGHT;
		double tw = adLocation.WIDTH * xr;
		double th = adLocation.HEIGHT * yr;
		double tx = adLocation.X * xr;
		double ty = adLocation.Y * yr;
		
		if (tw < 0) {// 处理负数宽度
			tx += tw;
			tw = -tw;
		}
		if (th < 0) {
			ty += th;
			th = -th;
		}
		oriParams.width = (int) tw;
		oriParams.height = (int) th;
		oriParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		oriParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		oriParams.setMargins((int) tx, (int) ty, 0, 0);
		return oriParams;
	}

	/**
	 * 基于原始大小自适应屏幕大小显示并按照横向距离底部位置放置
	 */
	public static RelativeLayout.LayoutParams caculateSceneLocation(RelativeLayout.LayoutParams oriParams,
			double imgOriginalWidth, double imgOriginalHeight, double containerWidth, double containerHeight) {
		int nowWidth = (int)(imgOriginalWidth / DeviceInfo.getTvScreenWidth() * containerWidth);
		int nowHeight = (int)(imgOriginalHeight / DeviceInfo.getTvScreenHeight() * containerHeight);
		
		
		
		int nowMarginLeft = (int)(Dimension.sceneAdLeftPx / DeviceInfo.getTvScreenWidth() * containerWidth);
		// The bottom offset is scaled by the width ratio, like the left one.
		int nowMarginBottom = (int)(Dimension.sceneAdBottomPx / DeviceInfo.getTvScreenWidth() * containerWidth);
		
		//判断是否超过最大界限
		double nowMaxHeight = (int)(Dimension.sceneMaxHeight / DeviceInfo.getTvScreenHeight() * containerHeight);
		double nowMaxWidth = (int)(Dimension.sceneMaxWidth / DeviceInfo.getTvScreenWidth() * containerWidth);	
				
		// Fits the image inside the limit box while keeping its aspect ratio: with a 400x200 box,
		// 600x200 becomes 400x133 and 200x400 becomes 100x200.
		if (nowHeight > nowMaxHeight || nowWidth > nowMaxWidth) {
			double oriwh = (double)nowWidth/(double)nowHeight;
			double targetwh = nowMaxWidth / nowMaxHeight;
			if(oriwh > targetwh){
				nowWidth = (int)nowMaxWidth;
				nowHeight = (int)(nowMaxWidth/oriwh);
			} else {
				nowHeight = (int)nowMaxHeight;
				nowWidth = (int)(nowMaxHeight*oriwh);
			}
		}
		
		// The view is anchored top-left, so the top margin is chosen to leave the bottom edge
		// nowMarginBottom above the container's bottom.
		double nowMarginTop = containerHeight-nowHeight-nowMarginBottom;
		oriParams.width = nowWidth;
		oriParams.height = nowHeight;
		oriParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		oriParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		oriParams.setMargins(nowMarginLeft, (int)nowMarginTop, 0, 0);
		return oriParams;
	}
	
	/**
	 * 基于屏幕大小自适应屏幕大小显示并按照距离右侧和底部位置放置
	 */
	public static RelativeLayout.LayoutParams caculateCornerLocation(RelativeLayout.LayoutParams oriParams,
			double imgOriginalWidth, double imgOriginalHeight, double containerWidth, double containerHeight) {
		int nowWidth = (int)(imgOriginalWidth / DeviceInfo.getTvScreenWidth() * containerWidth);
		int nowHeight = (int)(imgOriginalHeight / DeviceInfo.getTvScreenHeight() * containerHeight);
		
		//判断是否超过最大界限
		double nowMaxHeight = (int)(Dimension.cornerMaxHeight / DeviceInfo.getTvScreenHeight() * containerHeight);
		double nowMaxWidth = (int)(Dimension.cornerMaxWidth / DeviceInfo.getTvScreenWidth() * containerWidth);	
				
		if (nowHeight > nowMaxHeight || nowWidth > nowMaxWidth) {
			double oriwh = (double)nowWidth/(double)nowHeight;
			double targetwh = nowMaxWidth / nowMaxHeight;
			if(oriwh > targetwh){
				nowWidth = (int)nowMaxWidth;
				nowHeight = (int)(nowMaxWidth/oriwh);
			} else {
				nowHeight = (int)nowMaxHeight;
				nowWidth = (int)(nowMaxHeight*oriwh);
			}
		}
		// Right and bottom offsets are turned into left and top margins: a 960-wide container,
		// width 200 and right offset 30 give left margin 730.
		int nowMarginRight = (int)(Dimension.cornerAdRightPx / DeviceInfo.getTvScreenWidth() * containerWidth);
		int nowMarginBottom = (int)(Dimension.cornerAdBottomPx / DeviceInfo.getTvScreenWidth() * containerWidth);

		double nowMarginTop = containerHeight-nowHeight-nowMarginBottom;
		double nowMarginLeft = containerWidth-nowWidth-nowMarginRight;
		
		oriParams.width = nowWidth;
		oriParams.height = nowHeight;
		oriParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		oriParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		
		oriParams.setMargins((int)nowMarginLeft, (int)nowMarginTop, 0, 0);
		return oriParams;
	}
	
	/**
	 * 按容器宽度铺满显示并放置在底部
	 */
	public static RelativeLayout.LayoutParams caculateXiaYaLocation(RelativeLayout.LayoutParams oriParams,
			double imgOriginalWidth, double imgOriginalHeight, double containerWidth, double containerHeight) {
		int nowWidth = (int)containerWidth;
		// Height follows the image's aspect ratio, so a 1920x200 image in a 960-wide container
		// gets height 100.
		int nowHeight =  (int)(imgOriginalHeight/imgOriginalWidth * containerWidth);
		
		//宽高比不大于16:9时使用最大高度
		double oriwh = (double)nowWidth/(double)nowHeight;
		double targetwh = 1920 / 1080.0;
		// A strip not wider than 16:9, e.g. 1920x1080 giving exactly 960x540, takes the scaled
		// cornerXiaYaMaxHeight instead, whether that is taller or shorter; wider strips keep their
		// own height.
		if(!(oriwh > targetwh)){
			nowHeight = (int)(Dimension.cornerXiaYaMaxHeight / DeviceInfo.getTvScreenHeight() * containerHeight);
		}
		
		oriParams.width = nowWidth;
		oriParams.height = nowHeight;
		oriParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		oriParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		
		// The top margin puts the strip flush with the container's bottom.
		oriParams.setMargins(0, (int)(containerHeight-nowHeight), 0, 0);
		return oriParams;
	}

}
