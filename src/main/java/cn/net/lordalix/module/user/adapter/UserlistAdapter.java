/*
 * Binds article maps to rows showing an image from apppic, a date formatted from add_time, a title
 * and the description followed by a red link-style suffix. setList swaps the list reference and
 * refreshes.
 */
package cn.net.lordalix.module.user.adapter;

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

public class UserlistAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list is kept by reference, so callers who mutate it must call notifyDataSetChanged or
	 * setList to see the change.
	 */
	public UserlistAdapter(List<HashMap<String, String>> list,Context context){
		this.list=list;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
	}
	
	/**
	 * 设置更新的值
	 * @param list
	 */
	public void setList(List<HashMap<String, String>> list){
		// Assigns without copying, then redraws rows from the new list.
		this.list=list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder;
		// New rows inflate the layout and cache child views in the tag; recycled rows reuse them.
		if(convertView==null){
			viewHoder=new ViewHoder();
			convertView=inflater.inflate(R.layout.act_home_tizi, null);
			viewHoder.goodsIdearTitle=(TextView) convertView.findViewById(R.id.item_articles_title);
			viewHoder.goodsIdearContent=(TextView) convertView.findViewById(R.id.item_articles_content);
			viewHoder.goodsIdearDate=(TextView) convertView.findViewById(R.id.item_articles_date);
			viewHoder.goodsIdearImg=(ImageView) convertView.findViewById(R.id.item_articles_img);
			convertView.setTag(viewHoder);
		}else{
			viewHoder=(ViewHoder) convertView.getTag();
		}
		HashMap<String, String> map=list.get(position);
		ViewUtil.bindView(viewHoder.goodsIdearImg, map.get("apppic").toString());
		// add_time must be a whole number string; Long.valueOf throws NumberFormatException
		// otherwise, and a missing key throws NullPointerException.
		viewHoder.goodsIdearDate.setText(DateUtil.getDateToStringLine(Long.valueOf(map.get("add_time").toString())));
		viewHoder.goodsIdearTitle.setText(map.get("title").toString());
		String content=map.get("description").toString();
		// The suffix is HTML and the whole string goes through Html.fromHtml, so markup inside
		// description is rendered too; "abc" becomes "abc....." followed by the red "详细内容》".
		content+=".....<font color='red'>详细内容》</font>";
		viewHoder.goodsIdearContent.setText(Html.fromHtml(content));
		return convertView;
	}
	
	/**
	 * Caches the four child views of one row.
	 */
	class ViewHoder{
		ImageView goodsIdearImg;
		TextView goodsIdearTitle;
		TextView goodsIdearContent;
		TextView goodsIdearDate;
		
	}

}
