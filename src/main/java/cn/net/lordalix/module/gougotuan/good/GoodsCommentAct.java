/*
 * Collects a product review and sends it by two separate paths. The publish button handler set in
 * onCreate averages the two ratings, posts an XML comment, then opens the comment list and closes
 * this screen. onUpload instead posts a multipart form with the text and up to six image files.
 * Image paths arrive from CameraChooseActivity through onActivityResult, which replaces imgList
 * and imageNum. toClick is a layout-bound click entry that routes to image choice or to onUpload.
 */
package cn.net.lordalix.module.gougotuan.good;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.PropertiesUtil;
import cn.net.lordalix.module.wodequanzi.photoChoose.CameraChooseActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品评价
 */
public class GoodsCommentAct extends BaseActivity{

	@InjectView(id=R.id.title_back)
	private TextView title_back;
	@InjectView(id=R.id.title_title1)
	private TextView title_title;
	@InjectView(id=R.id.merchants_service_attitude)
	private RatingBar merchants_service_attitude;  //商家服务态度
	@InjectView(id=R.id.goods_describe_consistent)
	private RatingBar goods_describe_consistent; //商品描述相符
	@InjectView(id=R.id.evaluation_content)
	private EditText evaluation_content; //评论内容
	@InjectView(id=R.id.comment_btn_eval)
	private ImageView comment_btn_eval;
	/**
	 * Last review text read by the publish handler before it is sent.
	 */
	private String content;
	/**
	 * Averaged whole-number rating computed by the publish handler.
	 */
	private Integer Rank;
	private int goodsId;
	private int order_id;
	private float goodsRank;
	private boolean flag;
	
	
	
	private GoodsCommentAct mActivity;
	private Integer lineNum;
	private Integer imageNum;
	private Integer oneLineNum ;
	private Context mContext;
	/**
	 * File paths of the chosen images. onActivityResult replaces this list as a whole, and
	 * onUpload sends at most its first six entries.
	 */
	private ArrayList<String> imgList = new ArrayList<String>();
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private String picPath;
	@InjectView(id=R.id.comment_add_eval_icon6)
	private ImageView imageView;
	@InjectView(id=R.id.evaluation_content)
	private EditText mPostContent;
	/**
	 * Value of the "fid" extra, sent as the Fid field by onUpload.
	 */
	private String Fid;
	private Uri[] imgDress;
	@InjectView(id=R.id.lll_image)
	private RelativeLayout linearLayout;
	private WebView tv_product;
	private MyApplication application;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comment);
		mActivity = this;
		mContext = mActivity;
		application = MyApplication.getInstance();
	
		Fid = getIntent().getExtras().getString("fid");
		
		tv_product = (WebView) findViewById(R.id.goodsImgDetails_content);
		

		((ImageView)findViewById(R.id.title_seek)).setVisibility(View.GONE);// 隐藏‘搜索’按钮
		// The extras must carry goods_id, goodsRank and order_id, because a missing key makes
		// toString throw. Each value is parsed from its text form, so it may arrive as a number or
		// a string.
		goodsId = Integer.valueOf(getIntent().getExtras().get("goods_id").toString());
		goodsRank = Float.valueOf(getIntent().getExtras().get("goodsRank").toString());
		order_id = Integer.valueOf(getIntent().getExtras().get("order_id").toString());
		imageNum = 0;
		lineNum = 0;
		oneLineNum = 5;
		imgDress = new Uri[9];
		// 设置标题
		title_title.setText("发表评价");
		
		//返回键
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//发布评论按钮监听事件
		comment_btn_eval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Integer attitudeRank = (int)merchants_service_attitude.getRating();//商家服务态度
				Integer describeRank = (int)goods_describe_consistent.getRating();//商品描述相符度
				
				// Each rating is truncated by the cast before the integer average: ratings 4.5 and
				// 3.0 become 4 and 3, giving (4+3)/2 = 3.
				Rank=(attitudeRank+describeRank)/2;  //计算商品的平均评分
				
				content  =  evaluation_content.getText().toString();  //评论的内容
				// The comment is posted asynchronously, so the list screen opens and this activity
				// finishes without waiting for the server's reply.
				getGoodsComment(goodsId + "", application.user.getUserName(), Rank, content, order_id); /*** 商品评论接口 */
				Intent intent = new Intent(GoodsCommentAct.this, GoodsCommentListAct.class);  //跳转到商品评价列表
				// The list screen reads these two extras as its goods id and header rating.
				intent.putExtra("goods_id", goodsId);
				intent.putExtra("goodsRank", goodsRank);
				startActivity(intent);
				finish();
			}
		});
		
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); // 返回键，把当前的Actividy销毁
			}
		});
	}//onCreate结束
	
	
	/**
	 * android:onClick监听事件
	 */
	public void toClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		
		// Request code 2 is the one onActivityResult accepts from CameraChooseActivity.
		case R.id.comment_add_eval_icon6:  //选择图片
			startActivityForResult(new Intent(GoodsCommentAct.this,
					CameraChooseActivity.class),2);
			break;
		case R.id.comment_btn_eval:  //发布
			onUpload();
			break;
		}
	}
	
	/**
	 * 添加图片监听事件
	 */
	public void comment_add_image(View v) {
		// imageNum counts images returned by onActivityResult; the system picker opens while it is
		// 3 or less, otherwise the alert shows. onActivityResult does not act on request code 1.
		if (imageNum<=3){
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 1);
			flag = true;
		} else {
			alert("最大只能上传3张图片");
		}
	}
	
	/*****商品评论接口 **/
	private void getGoodsComment(String GoodsId, String UserName,
			 Integer Rank, String content, int OrderId) {

		DhNet dhNet = new DhNet("http://api.shop.example/goods/putComment");
		
		// String fields are escaped by xmlText, while Rank and OrderId are written as plain
		// digits.
		dhNet.addParamEncrpty("data", 
				"<XML><GoodsId>"+xmlText(GoodsId)+"</GoodsId><Username>"+xmlText(UserName)+"</Username><Rank>"+Rank+"</Rank><Content>"+xmlText(content)+"</Content><OrderId>"+OrderId+"</OrderId></XML>");
		NetTask netTask = new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				try {
					JSONObject item_goodList_json = response.jSON();
					if (item_goodList_json != null) {
						// The reply must be an object with a "list" array. Each element's own
						// "code" picks the success or failure toast, so one toast shows per
						// element. A missing key throws and is only logged.
						JSONArray goods_array_json = item_goodList_json.getJSONArray("list");
						for (int i = 0; i < goods_array_json.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject action_Forum_Comment_json = (JSONObject) goods_array_json
									.get(i);
							if (action_Forum_Comment_json != null) {

								int json_code = action_Forum_Comment_json
										.getInt("code");
								if (json_code == 10000) {
								Toast.makeText(GoodsCommentAct.this,
										"评价成功", Toast.LENGTH_LONG).show();
								}
								else if (json_code != 10000) 
								{
									Toast.makeText(GoodsCommentAct.this,
											"评价失败", Toast.LENGTH_LONG).show();
								}
							}
						    // An empty map is appended to list for every element, including null
						    // ones.
						    list.add(map);
					    }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		dhNet.doPost(netTask);
	}
	
	private static String xmlText(Object value) {
		// Same escaping as the refund screen: htmlEncode of the value's text, with null giving
		// "null".
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
	private void alert(String msg) {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// Dismissing the alert with its button clears picPath.
						picPath = null;
					}
				}).create();
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from CameraChooseActivity with result code 2 and data is accepted. imgList
		// is replaced by the returned paths, and imageNum follows its size.
		if (requestCode == 2 && resultCode == 2 && data != null) {  //选好的图片
			imgList = data.getStringArrayListExtra("imgList");
			imageNum = imgList.size();
		}
	}
	
	//上传评论
	public void onUpload() {
		//评论内容
		String postContent = mPostContent.getText().toString();
		if(postContent.equals("")||postContent==null){
			
			Toast.makeText(mContext, "文本内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The progress dialog appears only if an IDialog is registered in the container. It is
		// made non-cancelable and kept in the field so the upload callback can dismiss it.
		IDialog dialoger= IocContainer.getShare().get(IDialog.class);
		if(dialoger!=null){
			dialog=dialoger.showProgressDialog(mContext, "正在发表评论");
			dialog.setCancelable(false);
			dialog.show();
		}
		
		DhNet net = new DhNet("http://api.shop.example/goods/putComment");
		
		// Always six slots, File1 to File6. With two paths, File1 and File2 carry real files and
		// File3 to File6 get placeholders; paths beyond the sixth are not sent.
		for(int i=0;i<6;i++){
			if(imgList.size()>i){
				net.addFile("File"+(i+1), new File(imgList.get(i).toString()));
			}else{
				try {
					/**
					 * 没有图片时以空文件头占位上传
					 * **/
					net.addParam("File"+(i+1)+"\"; filename=\"\" \r\nContent-Type: application/octet-stream",new StringBody(""));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		// The text fields are added after the file parts, and upload sends everything as one
		// multipart request.
		net.addParam("Uid", application.user.getUserId()).addParam("Content",postContent).addParam("Fid", Fid).upload(new NetTask(this){
	
		
			@Override
			public void doInUI(Response response, Integer transfer) {
				if(dialog!=null){
					dialog.dismiss();
				}
				// The reply code is compared as the string "10000"; any other code is turned into
				// a message by PropertiesUtil.getErrorInfo.
				if(response.code.toString().equals("10000")){
					
					Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
					
					finish();
				}else{
						
						Toast.makeText(mContext, PropertiesUtil.getErrorInfo(mContext, response.code.toString()), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

}
