/*
 * Feeds a list or grid of goods cells from maps keyed goods_img, goods_name, goods_price and
 * market_price, one map per row. getView inflates the layout held in the protected layout field
 * only when it gets no recycled view, caches the four child views in a ViewHolder stored as the
 * view's tag, then fills them from the row's map. setList swaps the backing list and redraws.
 * Subclasses change only layout, so that field must be set before the first getView call.
 */
package cn.net.lordalix.module.user.adapter;

import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.R;

/**
 * 交易详情里的商品格子：订单或收藏的商品图、名称、价格和原价
 */
public class UserInfos extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;
	/** The row layout: a goods cell of the transactions page. */
	protected int layout = R.layout.test_act_user_adter;

	public UserInfos(Context context, List<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder holder;
		// A null convertView means nothing can be reused, so the row is inflated and its views
		// looked up once; otherwise the cached holder from the tag is used.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
			// The strike-through is set only when the view is created; a recycled view keeps its
			// paint flag, so the binding below does not repeat it.
			holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		ViewUtil.bindView(holder.img, map.get("goods_img"));
		holder.tv_desc.setText(map.get("goods_name"));
		// Both prices get a yuan sign in front; a map lacking the key shows the sign followed by
		// the text null, by Java string concatenation.
		holder.tv_price.setText("￥" + map.get("goods_price"));
		holder.tv_oldprice.setText("￥" + map.get("market_price"));
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tv_desc;
		TextView tv_price;
		TextView tv_oldprice;
	}
}
