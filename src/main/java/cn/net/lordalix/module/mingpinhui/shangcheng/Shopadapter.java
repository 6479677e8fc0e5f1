/*
 * Binds floor maps to item_list_louceng rows, showing the floor name from the "context" key and
 * the shop count from "num" with a 家 suffix.
 */
package cn.net.lordalix.module.mingpinhui.shangcheng;

import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.lordalix.R;

/**
 * 商城的楼层（分区）行：context 名称、num 店铺数；lid 由 ShopActivity 点击时取。
 */
public class Shopadapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;

	public Shopadapter(Context context, List<HashMap<String, String>> list) {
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
		// The id is only the position, so callers that need a floor's lid read it from getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For example, num "12" shows "12家". A missing num shows "null家", because the value is
		// joined into a string.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_louceng, null);
		}
		((TextView) convertView.findViewById(R.id.louceng)).setText(list.get(position).get("context"));
		((TextView) convertView.findViewById(R.id.tv_num)).setText(list.get(position).get("num") + "家");
		return convertView;
	}
}
