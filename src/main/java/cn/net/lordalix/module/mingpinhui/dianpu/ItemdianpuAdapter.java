/*
 * Binds shop product maps to act_mph_item cells showing image, name and price. Rows are recycled
 * without a holder, so the three views are looked up on every bind.
 */
package cn.net.lordalix.module.mingpinhui.dianpu;

import java.util.ArrayList;
import java.util.HashMap;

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
 * 店铺商品格子：goods_img 图片、goods_name 名称、goods_price 价格（ItemdianpuActivity 放入的键）。
 */
public class ItemdianpuAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so the caller's changes appear after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> list;

	public ItemdianpuAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.act_mph_item, null);
		}
		// goods_name must be present, because toString is called on it and a missing name throws
		// NullPointerException. The price is joined into a string, so goods_price 99 shows "￥99"
		// and a missing price shows "￥null".
		HashMap<String, Object> map = list.get(position);
		ViewUtil.bindView((ImageView) convertView.findViewById(R.id.item_goods_image), map.get("goods_img"));
		((TextView) convertView.findViewById(R.id.item_name)).setText(map.get("goods_name").toString());
		((TextView) convertView.findViewById(R.id.companyGoodPrice)).setText("￥" + map.get("goods_price"));
		return convertView;
	}
}
