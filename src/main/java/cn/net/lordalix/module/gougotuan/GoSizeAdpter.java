// TODO(issue 9): size/colour cell for GoWinActivity, marking the selected one.
package cn.net.lordalix.module.gougotuan;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class GoSizeAdpter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public GoSizeAdpter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setSeclection(int position) {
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
		return convertView != null ? convertView : new View(context);
	}
}
