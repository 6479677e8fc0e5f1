package cn.net.lordalix.common.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** PullToRefreshLayout 里的 GridView：到顶可下拉，到底可上拉 */
public class PullableGridView extends GridView implements Pullable {

	public PullableGridView(Context context) {
		super(context);
	}

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) return true;
		if (getLastVisiblePosition() != getCount() - 1) return false;
		int last = getLastVisiblePosition() - getFirstVisiblePosition();
		return getChildAt(last) != null && getChildAt(last).getBottom() <= getMeasuredHeight();
	}
}
