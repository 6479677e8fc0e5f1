/*
 * Lets the user pick a goods model and a goods type from two grids, then hands both choices back
 * to the calling screen. onCreate sends a POST for the id passed in the "goodsId" extra. When the
 * reply arrives, the callback in getfindAttrById fills modelList and typeList from the JSON
 * arrays, attaches the two adapters and wires item taps that record goodModel and goodType. The
 * confirm image returns both strings as extras under RESULT_CODE and finishes.
 */
package cn.net.lordalix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.net.lordalix.common.view.NoScroolGridView;
import cn.net.lordalix.module.apiyOrder.SubmitOrdersAct;
import cn.net.lordalix.module.gougotuan.GoSizeAdpter;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoWinActivity extends BaseActivity{
	private Context mContext;
	private GoWinActivity mActivity;
	private final  int RESULT_CODE = 101; // 可以自己设置标志，数值必须大于0 。
	@InjectView(id=R.id.im_mBt)
	private ImageView bt_sum;
	@InjectView(id=R.id.grid_view)
	private NoScroolGridView grid_model_view;
	@InjectView(id=R.id.grid_view1)
	private NoScroolGridView grid_type_view;
	private List<String> modelList=new ArrayList<String>();
	private List<String> typeList=new ArrayList<String>();
	private GoSizeAdpter modelAdapter;
	private GoSizeAdpter typeAdapter;
	/**
	 * Holds the last tapped model. It stays null if the user confirms without tapping a model
	 * cell, and the "goodmodel" extra is then null.
	 */
	private  String	 goodModel;
	private  String  goodType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_go_win);
		mActivity = this;
		mContext = mActivity;
		// The request is asynchronous, so the adapters created on the next lines already exist
		// when the callback attaches them.
		getfindAttrById(getIntent().getStringExtra("goodsId"));
		modelAdapter=new GoSizeAdpter( mContext, modelList) ;
		typeAdapter=new GoSizeAdpter( mContext, typeList) ;
		bt_sum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras are sent whatever the selection state, so the caller must accept null
				// values for either key.
				Intent intent = new Intent(mContext,SubmitOrdersAct.class);
				intent.putExtra("goodmodel", goodModel);
				intent.putExtra("goodtype", goodType);
				setResult(RESULT_CODE,intent);
				GoWinActivity.this.finish();
			}
		});
	}
	/**
	 * Sends the goods id wrapped in an XML fragment as the "data" parameter through
	 * addParamEncrpty, and handles the reply in doInUI. If the reply is not JSON, no adapter is
	 * attached and both grids stay empty.
	 */
	private void getfindAttrById(String goodsId) {
		DhNet dhNet = new DhNet("http://api.ruoshuicn.com/goods/findAttrById");
		dhNet.addParamEncrpty("data", "<XML><goodsid>"+goodsId+"</goodsid></XML>");
		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				System.out.println(jsonObject);
				if (jsonObject != null) {
					try {
					JSONArray modeArray = jsonObject.getJSONArray("listGoodsModel");
					// Copies each element as a string, in order, so grid position i matches
					// modelList index i, which the tap handler relies on.
					for (int i=0; i< modeArray.length();){
						modelList.add(modeArray.getString(i));
						i++;
					} 
					System.out.println(modelList.toString());
					JSONArray typeArray = jsonObject.getJSONArray("listGoodsType");
					for (int i=0; i<typeArray.length();){
						typeList.add(typeArray.getString(i));
						i++;
					} 
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
					grid_model_view.setAdapter(modelAdapter);
					grid_model_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,           
	                            View view, int position, long id) {
							// setSeclection marks the tapped cell, and notifyDataSetChanged
							// redraws the grid so the mark shows.
							modelAdapter.setSeclection(position);
							modelAdapter.notifyDataSetChanged();
							goodModel= modelList.get(position).toString();
						}
					});
					grid_type_view.setAdapter(typeAdapter);
					grid_type_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,           
	                            View view, int position, long id) {
							typeAdapter.setSeclection(position);
							typeAdapter.notifyDataSetChanged();
							goodType=typeList.get(position).toString();
						}
					});
				}
			}
		};
		dhNet.doPost(netTask);
	}

}
