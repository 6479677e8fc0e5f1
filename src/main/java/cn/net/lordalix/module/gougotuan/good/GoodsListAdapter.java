/*
 * Binds product maps of two different shapes to the same item_goodslist cell. getView tells the
 * shapes apart by whether a goods_img key is present. It then picks the matching keys for image,
 * name, current price and the struck-through market price. Only the second shape also shows a view
 * count.
 */
package cn.net.lordalix.module.gougotuan.good;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * 商品列表格子(item_goodslist)。购GO团首页和猜你喜欢的行存 goods_img/goods_name/goods_price(现价)/
 * companyGoodPrice(门市价)；惠购列表的行存 goodsPic/goodsName/companyGoodPrice(现价)/marketPrice(门市价)
 * 及 companyName/goodsBrief/pageView。
 */
public class GoodsListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> list;

	public GoodsListAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goodslist, null);
		}
		HashMap<String, Object> map = list.get(position);
		// rec is true for rows with a goods_img key. In those rows companyGoodPrice is the market
		// price, while in the other shape it is the current price, so the same key fills different
		// fields.
		boolean rec = map.containsKey("goods_img");
		ViewUtil.bindView(convertView.findViewById(R.id.goodslist_image), map.get(rec ? "goods_img" : "goodsPic"));
		ViewUtil.bindView(convertView.findViewById(R.id.goodslist_name), map.get(rec ? "goods_name" : "goodsName"));
		((TextView) convertView.findViewById(R.id.goodslist_companyGoodPrice)).setText("￥" + map.get(rec ? "goods_price" : "companyGoodPrice"));
		TextView market = (TextView) convertView.findViewById(R.id.goodslist_marketPrice);
		// The strike-through is applied on every bind, so the market price is crossed out in new
		// and recycled cells alike.
		market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		market.setText("￥" + map.get(rec ? "companyGoodPrice" : "marketPrice"));
		// companyName and goodsBrief are read for both shapes. Rows of the first shape may lack
		// them, and then null is bound.
		ViewUtil.bindView(convertView.findViewById(R.id.goodslist_companyName), map.get("companyName"));
		ViewUtil.bindView(convertView.findViewById(R.id.goodslist_goodsBrief), map.get("goodsBrief"));
		// For rec rows, null is bound instead of a view count. Otherwise a pageView of 12 becomes
		// "12人浏览".
		ViewUtil.bindView(convertView.findViewById(R.id.goodslist_pageView), rec ? null : map.get("pageView") + "人浏览");
		return convertView;
	}
}
