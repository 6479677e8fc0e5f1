/*
 * Binds product comment maps to test_list_item_layout rows showing user name, star rating, comment
 * text and time. The map values are Objects, so each is turned into text by joining it with an
 * empty string.
 */
package cn.net.lordalix.module.gougotuan.good;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.net.lordalix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品评论行：用户名、评分、内容、时间(commentRank, userName, commentConent, commentTime)。
 */
public class GoodsCommentListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> list;

	public GoodsCommentListAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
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
		// Rows are recycled without a holder, so findViewById runs for each field on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.test_list_item_layout, null);
		}
		// Because each value is joined with "", a missing key shows as the text "null" instead of
		// throwing. The rating is parsed from that text, so a missing or non-numeric commentRank
		// throws NumberFormatException. For example, commentRank 4 gives "4" and a rating of 4.0.
		HashMap<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.all_common_user_name)).setText("" + map.get("userName"));
		((RatingBar) convertView.findViewById(R.id.room_ratingbar)).setRating(Float.valueOf("" + map.get("commentRank")));
		((TextView) convertView.findViewById(R.id.all_common_user_comment)).setText("" + map.get("commentConent"));
		((TextView) convertView.findViewById(R.id.all_comment_add_time)).setText("" + map.get("commentTime"));
		return convertView;
	}
}
