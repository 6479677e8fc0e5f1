package cn.net.lordalix.common.util;

/** Shows an image cut to a circle, with a stroke of the given colour. */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
	public CircleBitmapDisplayer(int strokeColor) {
		super(strokeColor);
	}
}
