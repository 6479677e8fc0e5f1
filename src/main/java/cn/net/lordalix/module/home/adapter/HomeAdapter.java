/*
 * Feeds a list view from a list of string maps, one row per map. Each row shows an image loaded
 * from "apppic", the "description" text, and a coin icon shown only when "read_dragon_money"
 * parses to a positive integer. Row views are recycled through a holder kept in the view tag, and
 * setList swaps the data and redraws.
 */
package cn.net.lordalix.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.ViewUtil;

public class HomeAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<HashMap<String, String>> list;
	private Context context;
	public HomeAdapter(List<HashMap<String, String>> list,Context context)
	{
		inflater = LayoutInflater.from(context);
		this.list=list;
		this.context=context;
		System.out.println(list.size());
	}
	/**
	 * Keeps the passed list by reference rather than copying it, then triggers a redraw.
	 */
	public void setList(List<HashMap<String, String>> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount()
	{
		return list.size();
	}
	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids stay valid only until setList replaces the data.
		return position;
	}
	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		ViewHoler holer;
		// A row is inflated only when no recycled view is offered. Its child lookups are done once
		// and cached in the tag, so a reused view skips findViewById.
		if (convertView==null) 
		{
			holer = new ViewHoler();
			convertView = inflater.inflate(R.layout.act_home_adapter,null);
			holer.imageView = (ImageView)convertView.findViewById(R.id.im_img);
			holer.tv_name = (TextView)convertView.findViewById(R.id.tv_title);
			holer.im_money = (ImageView)convertView.findViewById(R.id.im_longbi);
			convertView.setTag(holer);
		}else
		{
			holer = (ViewHoler) convertView.getTag();
		}
		Map<String,String> map = list.get(position);
		ViewUtil.bindView(holer.imageView, map.get("apppic"));
		holer.tv_name.setText(map.get("description"));
		// The value must be a decimal integer string. A missing key throws NullPointerException,
		// and other text throws NumberFormatException. For example, "5" shows the icon, while "0"
		// or "-3" hides it with GONE so it takes no space.
		String money = map.get("read_dragon_money").toString();
		System.out.println(money+"00000000000000000000");
		Integer moneys = Integer.valueOf(money);
		if (moneys>0) {
			holer.im_money.setVisibility(View.VISIBLE);
		}else{
			holer.im_money.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHoler
	{
		private ImageView  imageView;
		private TextView tv_name;
		private ImageView im_money;
	}
}
