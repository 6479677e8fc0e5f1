/*
 * Renders article rows from the string maps that ArticlesListActivity fills. Each row shows an
 * image, formatted date, title, description followed by red link text, like and comment counts,
 * and a coin icon only for paid articles. Row views are reused through a holder stored in each
 * view's tag. setList swaps the backing list and triggers a redraw.
 */
package cn.net.lordalix.module.common.arcitle;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.R;
import cn.net.lordalix.common.util.DateUtil;

import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

public class ArticlesListAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference, so rows the caller adds appear once notifyDataSetChanged
	 * runs.
	 */
	public ArticlesListAdapter(List<HashMap<String, String>> list,
			Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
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
		// Row ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder = null;
		// A new row finds each child view once and stores them in a holder tag; recycled rows
		// reuse that holder instead of searching again.
		if (convertView == null) {
			viewHoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.item_list_articles, null);

			viewHoder.title = (TextView) convertView
					.findViewById(R.id.item_articles_title);
			viewHoder.content = (TextView) convertView
					.findViewById(R.id.item_articles_content);
			viewHoder.date = (TextView) convertView
					.findViewById(R.id.item_articles_date);
			viewHoder.zan = (TextView) convertView
					.findViewById(R.id.item_articles_zan);
			viewHoder.pinglun = (TextView) convertView
					.findViewById(R.id.item_articles_pinglun);
			viewHoder.img = (ImageView) convertView
					.findViewById(R.id.item_articles_img);
			viewHoder.im_money = (ImageView) convertView.findViewById(R.id.im_longbi);
			
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}

		HashMap<String, String> item = list.get(position);
		ViewUtil.bindView(viewHoder.img, item.get("apppic")
				.toString());
		// add_time must be a numeric string; Long.valueOf throws NumberFormatException otherwise.
		String dateText = DateUtil.getDateToStringLine(Long.valueOf(
				item.get("add_time").toString()).longValue());
		viewHoder.date.setText(dateText);
		viewHoder.title.setText(item.get("title").toString());
		String con = item.get("description").toString();
		// The text goes through Html.fromHtml, so any markup in the server description is rendered
		// rather than shown literally.
		con = con + ".....<font color='red'>详细内容》</font>";
		viewHoder.content
				.setText(Html.fromHtml(con));

		viewHoder.zan.setText("赞("
				+ item.get("praiseNum").toString() + ")");
		viewHoder.pinglun.setText("评论("
				+ item.get("commentNum").toString() + ")");
		
		String money = item.get("read_dragon_money").toString();
		// Both branches set visibility because a recycled row keeps the previous row's state; a
		// paid row reused for a free one would otherwise keep the coin icon.
		Integer moneys = Integer.valueOf(money);
		if(moneys>0){
			viewHoder.im_money.setVisibility(View.VISIBLE);
		}else{
			viewHoder.im_money.setVisibility(View.GONE);
		}


		return convertView;
	}

	class ViewHoder {
		TextView title;
		TextView content;
		TextView date;
		TextView zan;
		TextView pinglun;
		ImageView img;
		ImageView im_money;

	}

}
