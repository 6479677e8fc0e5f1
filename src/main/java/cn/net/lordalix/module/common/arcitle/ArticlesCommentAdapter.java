/*
 * Binds comment maps to item_arcitle_comment rows in a list: avatar, commenter name joined with
 * the formatted add time, and the comment text. setList swaps the whole backing list and triggers
 * a redraw. getView reuses recycled rows through the ViewHolder kept in each row's tag.
 */
package cn.net.lordalix.module.common.arcitle;

import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.R;
import cn.net.lordalix.common.util.DateUtil;

/**
 * 文章评论列表：头像 userImage、评论人 user_name 和时间 add_time、内容 content
 */
public class ArticlesCommentAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;

	public ArticlesCommentAdapter(List<HashMap<String, String>> list, Context context) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the caller's list by reference without copying it, and notifyDataSetChanged redraws
	 * the rows from it.
	 */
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_arcitle_comment, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_arcitle_comment_img);
			holder.name = (TextView) convertView.findViewById(R.id.item_arcitle_comment_name);
			holder.content = (TextView) convertView.findViewById(R.id.item_arcitle_comment_content);
			// The holder saves the three findViewById lookups for every later reuse of this row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		ViewUtil.BindBoundView(holder.img, map.get("userImage"));
		// add_time must be a numeric string, since Long.valueOf throws NumberFormatException on a
		// missing or non-numeric value. For example, user_name "Li" gives "Li", two spaces, then
		// the date text from DateUtil.
		holder.name.setText(map.get("user_name") + "  " + DateUtil.getDateToString(Long.valueOf(map.get("add_time"))));
		holder.content.setText(map.get("content"));
		return convertView;
	}

	/**
	 * Holds one row's child views. It is created once per inflated row and fetched back with
	 * getTag on reuse.
	 */
	class ViewHolder {
		ImageView img;
		TextView name;
		TextView content;
	}
}
