package cn.net.lordalix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 展开全部行、自身不滚动的 ListView，用在 ScrollView 里 */
public class NoScrollView extends ListView {

	public NoScrollView(Context context) {
		super(context);
	}

	public NoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
