/*
 * Shows an article strip in a framework Fragment (android.app, unlike the support Fragment used by
 * HomeFragment). onActivityCreated injects six bottom views and then requests three articles from
 * the mainPageData endpoint. The callback walks the returned articleList, but nothing in this
 * class stores the entries or binds them to the views.
 */
package cn.net.lordalix.module.home;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeShop extends Fragment {
	private MainActivity mActivity;
	private Context mContext;
	private MyApplication myApplication;
	/**
	 * Filled by InjectUtil in onActivityCreated; no code in this class reads these views.
	 */
	@InjectView(id = R.id.bottom_img1)
	private ImageView bottom_img1;
	@InjectView(id = R.id.bottom_img2)
	private ImageView bottom_img2;
	@InjectView(id = R.id.bottom_img3)
	private ImageView bottom_img3;
	@InjectView(id = R.id.bottom_txt1)
	private TextView bottom_txt1;
	@InjectView(id = R.id.bottom_txt2)
	private TextView bottom_txt2;
	@InjectView(id = R.id.bottom_txt3)
	private TextView bottom_txt3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.include_following_article, container,false);
		System.out.println("onCreateView");
		// The cast requires MainActivity as the host and throws ClassCastException otherwise.
		mActivity = (MainActivity) getActivity();
		mContext = mActivity;
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myApplication = MyApplication.getInstance();
		if (Const.auto_inject) {
			InjectUtil.inject(this);
		}
		getmainPageData();
	}
	
	private void getmainPageData() {
		DhNet net = new DhNet("http://api.app.example/article/mainPageData");
		// A fixed request for 3 articles and no goods, with no NewsPage element.
		net.addParamEncrpty("data", "<XML><NewsNum>3</NewsNum><GoodsShowNum>0</GoodsShowNum></XML>");
		NetTask task = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				try {
					if(jsonObject!=null){
						JSONArray jsonArray = jsonObject.getJSONArray("articleList");
						for (int i = 0; i < jsonArray.length(); i++) {
							// The returned object is discarded; the loop only throws when an
							// element is not a JSON object, and the catch absorbs that.
							jsonArray.getJSONObject(i);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		net.doPost(task);
	}
}
