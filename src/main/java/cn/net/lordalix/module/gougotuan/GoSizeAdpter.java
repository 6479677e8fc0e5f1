/*
 * Backs a grid of option labels, such as colors or sizes. The label at the selected position gets
 * white text on red, and all others get black text on light grey. Cells are plain TextViews built
 * in code and reused when recycled.
 */
package cn.net.lordalix.module.gougotuan;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 颜色/尺码格子，选中的一个标红
 */
public class GoSizeAdpter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * -1 means nothing is selected, since no position ever equals it.
	 */
	private int selection = -1;

	public GoSizeAdpter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the position. The caller must call notifyDataSetChanged for the highlight to
	 * move.
	 */
	public void setSeclection(int position) {
		selection = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			// The height is a fixed 80 pixels, not scaled by screen density.
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
		}
		tv.setText(list.get(position));
		// Text and background colors are both set on every call, so a recycled cell that was
		// highlighted is reset to normal.
		tv.setTextColor(position == selection ? Color.WHITE : Color.BLACK);
		tv.setBackgroundColor(position == selection ? Color.parseColor("#E5383B") : Color.parseColor("#EEEEEE"));
		return tv;
	}
}
