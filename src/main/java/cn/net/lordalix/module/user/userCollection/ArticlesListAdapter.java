/*
 * Feeds a ListView with one row per collected article, each row being a map of string fields.
 * getView inflates item_list_shoucang once per recycled row, caches its four child views in a
 * ViewHoder stored as the view's tag, and on every call fills them from the map at that position:
 * picture, formatted date, title and a description with a red HTML suffix.
 */
package cn.net.lordalix.module.user.userCollection;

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

public class ArticlesListAdapter extends BaseAdapter  {
	/**
	 * Holds the very list object the caller passes in, so items the caller later adds appear once
	 * the list view refreshes.
	 */
	private List<HashMap<String, String>> list;
	private LayoutInflater inflater;
	private Context context;

	public ArticlesListAdapter(List<HashMap<String, String>> list,Context context) {
		super();
		this.list = list;
		this.context=context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in a new list and redraws at once through notifyDataSetChanged.
	 */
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
		// The row id is simply the position, so it follows the row's place in the list rather than
		// the article.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder = null;
		// A null convertView means a fresh row: inflate it and cache its child views in the tag;
		// otherwise reuse the cached holder and skip the findViewById lookups.
		if (convertView == null) {
			viewHoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.item_list_shoucang, null);
			// 标题
			viewHoder.goodsIdearTitle = (TextView) convertView.findViewById(R.id.item_articles_title1);
			// 内容
			viewHoder.goodsIdearContent = (TextView) convertView.findViewById(R.id.item_articles_content1);
			// 日期
			viewHoder.goodsIdearDate = (TextView) convertView.findViewById(R.id.item_articles_date1);
			// 图片
			viewHoder.goodsIdearImg = (ImageView) convertView.findViewById(R.id.item_articles_img1);
		

			
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}
		HashMap<String, String> item = list.get(position);
		// Each map must hold "apppic", "add_time", "title" and "description"; a missing key gives
		// null, and calling toString on it throws NullPointerException.
		ViewUtil.bindView(viewHoder.goodsIdearImg, item.get("apppic").toString()); // 加载图片
		 viewHoder.goodsIdearDate.setText(DateUtil.getDateToStringLine(Long.valueOf(item.get("add_time").toString())));
		viewHoder.goodsIdearTitle.setText(item.get("title").toString());
		String content = item.get("description").toString();
		// The red "详细内容》" text is added as HTML, so any markup already in the description is also
		// parsed by Html.fromHtml.
		content += ".....<font color='red'>详细内容》</font>";
		viewHoder.goodsIdearContent.setText(Html.fromHtml(content));

		return convertView;
	}

	class ViewHoder {
		ImageView goodsIdearImg;// 图片
		TextView goodsIdearTitle;// 标题
		TextView goodsIdearContent;// 内容
		TextView goodsIdearDate;// 日期
		


	}
}
