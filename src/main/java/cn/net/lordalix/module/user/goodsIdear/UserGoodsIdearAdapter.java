/*
 * Binds article maps to rows showing an image from apppic, a date formatted from add_time, a
 * title, the description with a red HTML suffix and an alternating row background.
 * UserGoodsIdearActivity creates it over its shared list and calls setList after later pages load.
 */
package cn.net.lordalix.module.user.goodsIdear;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.lordalix.R;
import cn.net.lordalix.common.util.DateUtil;

import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

public class UserGoodsIdearAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Holds the caller's list by reference; rows follow its changes after a refresh.
	 */
	public UserGoodsIdearAdapter(List<HashMap<String, String>> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater=LayoutInflater.from(context);
	}
	
	/**
	 * Assigns without copying and redraws; passing the same list object just forces the redraw.
	 */
	public void setList(List<HashMap<String, String>> list){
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
		// Inflates and caches child views only when no recycled row is offered.
		if(convertView==null){
			viewHoder=new ViewHoder();
			convertView=inflater.inflate(R.layout.item_goods_idear, null);
			viewHoder.goodsIdearTitle=(TextView) convertView.findViewById(R.id.item_goods_idear_title);
			viewHoder.goodsIdearContent=(TextView) convertView.findViewById(R.id.item_goods_idear_content);
			viewHoder.goodsIdearDateAuthor=(TextView) convertView.findViewById(R.id.item_goods_idear_date);
			viewHoder.goodsIdearImg=(ImageView) convertView.findViewById(R.id.item_goods_idear_img);
			viewHoder.goodsIdearLinear=(LinearLayout) convertView.findViewById(R.id.item_goods_idear_linear);
			convertView.setTag(viewHoder);
		}else{
			viewHoder=(ViewHoder) convertView.getTag();
		}
		HashMap<String, String> map=list.get(position);
		ViewUtil.bindView(viewHoder.goodsIdearImg, map.get("apppic").toString());
		// add_time must parse as a long; non-numeric text throws NumberFormatException and a
		// missing key throws NullPointerException.
		viewHoder.goodsIdearDateAuthor.setText(DateUtil.getDateToStringLine(Long.valueOf(map.get("add_time").toString())));
		viewHoder.goodsIdearTitle.setText(map.get("title").toString());
		String content=map.get("description").toString();
		// The combined string is rendered by Html.fromHtml, so the font tag shows in red and any
		// markup in description is rendered as well.
		content+=".....<font color='red'>详细内容》</font>";
		viewHoder.goodsIdearContent.setText(Html.fromHtml(content));
		// Even positions get gray and odd ones white: 0 gray, 1 white, 2 gray. Both branches set a
		// color because a recycled row keeps its old background.
		if(position%2==0){
			viewHoder.goodsIdearLinear.setBackgroundColor(Color.parseColor("#C9CACA"));
		}else{
			viewHoder.goodsIdearLinear.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		return convertView;
	}
	/**
	 * Caches the five child views of one row, including the layout whose background alternates.
	 */
	class ViewHoder{
		ImageView goodsIdearImg;
		TextView goodsIdearTitle;
		TextView goodsIdearContent;
		TextView goodsIdearDateAuthor;
		LinearLayout goodsIdearLinear;
	}

}
