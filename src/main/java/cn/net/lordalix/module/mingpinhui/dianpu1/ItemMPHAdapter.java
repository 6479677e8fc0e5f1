/*
 * Binds shop maps to act_famous_shop_item cells, each with one shop image and one shop name. Both
 * values are passed as Objects to ViewUtil.bindView, and every cell is rebound on each getView
 * call.
 */
package cn.net.lordalix.module.mingpinhui.dianpu1;

import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.R;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * 名品汇店铺格子：店铺图片 shopImage 和店名 companyName。
 */
public class ItemMPHAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept by reference, and getCount and getView read it on every call.
	 */
	private List<HashMap<String, Object>> list;

	public ItemMPHAdapter(Context context, List<HashMap<String, Object>> list) {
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
		// A recycled cell is reused as it is and rebound below, so both fields are overwritten for
		// the new shop.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.act_famous_shop_item, null);
		}
		HashMap<String, Object> map = list.get(position);
		ViewUtil.bindView((ImageView) convertView.findViewById(R.id.img_seller_message), map.get("shopImage"));
		ViewUtil.bindView((TextView) convertView.findViewById(R.id.text_seller_message), map.get("companyName"));
		return convertView;
	}
}
