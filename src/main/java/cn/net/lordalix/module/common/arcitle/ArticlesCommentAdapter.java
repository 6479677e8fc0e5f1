// TODO(issue 5): article comment row (layout item_arcitle_comment).
package cn.net.lordalix.module.common.arcitle;

import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ArticlesCommentAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;

	public ArticlesCommentAdapter(List<HashMap<String, String>> list, Context context) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();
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
