/*
 * Reuses the goods-cell binding of UserInfos and only swaps in the favourites row layout, set in
 * the constructor before any row is drawn.
 */
package cn.net.lordalix.module.user.adapter;

import java.util.HashMap;
import java.util.List;

import android.content.Context;

import cn.net.lordalix.R;

/**
 * 收藏商品格子：商品图、名称、价格和原价，同交易的商品格子，用收藏的格子布局
 */
public class UserScAdatper extends UserInfos {

	public UserScAdatper(Context context, List<HashMap<String, String>> list) {
		super(context, list);
		layout = R.layout.act_usersc_adter;
	}
}
