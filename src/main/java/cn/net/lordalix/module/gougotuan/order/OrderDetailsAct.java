/*
 * Shows one purchased order from a string map passed in the launching Intent under "map". It fills
 * the text views from that map and uses its numeric "state" entry to choose which review and
 * refund controls are visible. onCreate runs in a fixed order: findView binds the widgets, the map
 * is read, the goods-details request is sent, the click handlers are wired, and the "checknum"
 * value is drawn as a QR code. The network callback fills goodsDetialMap later, and the two review
 * buttons read "goodsRank" from it. A screen started with startActivityForResult can close this
 * one by returning result code 2.
 */
package cn.net.lordalix.module.gougotuan.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.R;
import cn.net.lordalix.common.util.StringUtil;
import cn.net.lordalix.module.gougotuan.ApplyRefund.ApplyRefundAct;
import cn.net.lordalix.module.gougotuan.GoodsImgDetailsAct;
import cn.net.lordalix.module.gougotuan.good.GoodsCommentAct;
import cn.net.lordalix.module.gougotuan.good.GoodsCommentListAct;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Hashtable;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsAct extends BaseActivity {
	private Context mContext;
	private OrderDetailsAct mActivity;
	private TextView OrderDetial_goods_imgtext;
	private LinearLayout goods_not_pingjia_lay,goods_haveComment_lay;
	private ImageView apply_refund_submit;
	private TextView goods_yxqi;
	private TextView goods_code;
	private TextView title_backTextView;
	private TextView goods_yxqi_code;
	private TextView goods_status;
	private TextView goods_orderNum;
	private TextView goods_payTime;
	private TextView text_ing,text_ing1;
	private TextView goods_user_phone;
	private TextView goods_number;
	private TextView goods_sumPrice;
	private TextView goods_payMother;
	private TextView goods_name,goods_price,goods_markerPrice,goods_detial;
	private RatingBar goods_haveComment,goods_not_pingjia;
	private TextView goods_not_comment;
	private TextView goods_have_comment;
	private Intent intent;
	private String goodsId;
	private ImageView goods_img;
	private int state;
	/**
	 * Raw order values from the Intent; every read goes through toString, so a missing key throws
	 * NullPointerException wherever it is read.
	 */
	private HashMap<String,String> map;
	private TextView goods_imgDetial;
	/**
	 * Only the request callback fills this map, so it stays empty until the goods-details response
	 * arrives; the review click handlers depend on that.
	 */
	private HashMap<String,Object> goodsDetialMap=new HashMap<String,Object>();
	private LinearLayout text_tuikuan;
	private String order_status;private String order_sn;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_details);
		mActivity = this;
		mContext = mActivity;
		findView();
		// getExtras returns null when the Intent has no extras, so this screen cannot open without
		// a "map" extra.
		map =(HashMap<String, String>) this.getIntent().getExtras().get("map");
		// String.valueOf turns a missing value into "null", which Integer.valueOf rejects with
		// NumberFormatException; a numeric value such as "15" becomes 15.
		state=Integer.valueOf(String.valueOf(map.get("state")));
		System.out.println(state + "事多变迁");
		System.out.println(map.toString() + "浑身是胆");
		
     // Only states 12 to 16 are handled. Any other value leaves the three controls as the layout
     // defines them and leaves goods_status unchanged.
     if (state==12) {
    	 //未消费
		goods_haveComment_lay.setVisibility(View.GONE);
		goods_not_pingjia_lay.setVisibility(View.GONE);
		apply_refund_submit.setVisibility(View.VISIBLE);
		goods_status.setText("未消费");
     } else if (state==13) {
	//	已退款
		goods_haveComment_lay.setVisibility(View.GONE);
		goods_not_pingjia_lay.setVisibility(View.GONE);
		apply_refund_submit.setVisibility(View.GONE);
		goods_status.setText("已退款");
	} else if (state==14) {
		//	退款中
		goods_haveComment_lay.setVisibility(View.GONE);
		goods_not_pingjia_lay.setVisibility(View.GONE);
		apply_refund_submit.setVisibility(View.GONE);
		goods_status.setText("退款中");
     } else if (state==15) {
	//	已评价
		goods_haveComment_lay.setVisibility(View.VISIBLE);
		goods_not_pingjia_lay.setVisibility(View.GONE);
		apply_refund_submit.setVisibility(View.GONE);
		// Only the reviewed state reads comment_rank. A value such as "4.5" shows four and a half
		// stars; a non-numeric value throws NumberFormatException.
		goods_haveComment.setRating(Float.valueOf(map.get("comment_rank").toString()));
		goods_status.setText("已评价");
     } else if (state==16) {
	//	未评价
		goods_haveComment_lay.setVisibility(View.GONE);
		goods_not_pingjia_lay.setVisibility(View.VISIBLE);
		apply_refund_submit.setVisibility(View.GONE);
		goods_status.setText("未评价");
     }
     
     ViewUtil.bindView(goods_img, map.get("goods_img").toString());
		goods_code.setText(map.get("checknum").toString());
		goods_user_phone.setText(StringUtil.formatStrTo(map.get("mobile_phone").toString()));
		goods_orderNum.setText(map.get("order_id").toString());
		goods_payTime.setText(map.get("pay_time").toString());
		goods_number.setText(map.get("goods_number").toString());
		goods_name.setText(map.get("goods_name").toString());
		goods_price.setText("￥"+map.get("goods_price").toString());
		goods_markerPrice.setText("￥"+map.get("market_price").toString());
		// setFlags replaces all of the paint's flags with the strike-through flag instead of
		// adding it to the existing ones.
		goods_markerPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// BigDecimal gives an exact product with the scales added together: "19.90" times "3"
		// gives 59.70, shown as "￥59.70".
		goods_sumPrice.setText("￥"+new BigDecimal(map.get("goods_price").toString()).multiply(new BigDecimal(map.get("goods_number").toString())).toString());

		
		// A missing goodsId becomes an empty string, and it is still sent to the server.
		goodsId=this.getIntent().getExtras().getString("goodsId", "");
		this.getGoodsDetailsAct(goodsId);
		
		// order_status is read apart from state and decides only what the refund button does.
		order_status = map.get("order_status").toString();
		
		// Status "4" keeps the button but only shows a toast, "1" hides text_tuikuan and opens the
		// refund form, and any other value leaves the button with no listener.
		if (order_status.equals("4")){
			text_ing1.setText("退款中");
			apply_refund_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext,"请等待商家退款",Toast.LENGTH_LONG).show();
				}
			});
			
		}else if (order_status.equals("1")){
			text_tuikuan.setVisibility(View.GONE);
			apply_refund_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intent =new Intent(OrderDetailsAct.this,ApplyRefundAct.class);
				// The map values are converted when the button is clicked, so a non-numeric price,
				// rec_id or quantity throws NumberFormatException at that point.
				intent.putExtra("goods_price", Double.parseDouble(map.get("goods_price").toString()));
				intent.putExtra("rec_id", Integer.parseInt(map.get("rec_id").toString()));
				intent.putExtra("checknum", map.get("checknum").toString());
				intent.putExtra("goods_number", Integer.parseInt(map.get("goods_number").toString()));
				// onActivityResult ignores this request code and checks only the result code.
				OrderDetailsAct.this.startActivityForResult(intent,1);

			}
		});}
		setonClick();
		createQRCode();
		title_backTextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
	}

	/**
	 *  @category 点击事件处理
	 */
	private void setonClick() {
		
		goods_imgDetial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent(OrderDetailsAct.this,GoodsImgDetailsAct.class);
				intent.putExtra("goodId", goodsId);				
				startActivity(intent);
			}
		});
		OrderDetial_goods_imgtext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent(OrderDetailsAct.this,GoodsDetailsAct.class);
				intent.putExtra("goodsId", goodsId);
				intent.putExtras(intent);
				startActivity(intent);
			}
		});
		goods_img.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			intent=new Intent(OrderDetailsAct.this,GoodsDetailsAct.class);
			intent.putExtra("goodsId", goodsId);
			intent.putExtras(intent);
			startActivity(intent);
		}
	});
		goods_not_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
					// goodsRank is null only until a successful response has been stored, because
					// JSONObject.get never returns null; clicks before that do nothing.
					if (goodsDetialMap.get("goodsRank") == null) {
						return;
					}
					// This local Intent shadows the intent field, so the field is left untouched
					// here.
					Intent intent=new Intent(OrderDetailsAct.this,GoodsCommentAct.class);
					intent.putExtra("goods_id", map.get("goods_id").toString());
					intent.putExtra("goodsRank", goodsDetialMap.get("goodsRank").toString());
					intent.putExtra("order_id", map.get("order_id").toString());
					startActivity(intent);
			}
		});
		
		goods_have_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (goodsDetialMap.get("goodsRank") == null) {
					return;
				}
				intent=new Intent(OrderDetailsAct.this,GoodsCommentListAct.class);
				intent.putExtra("goods_id", map.get("goods_id").toString());
				intent.putExtra("goodsRank", goodsDetialMap.get("goodsRank").toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * Must run after setContentView and before onCreate reads any widget field; an id missing from
	 * the layout leaves its field null.
	 */
	private void findView() {
		OrderDetial_goods_imgtext=(TextView) findViewById(R.id.OrderDetial_goods_imgtext);
		goods_name=(TextView) findViewById(R.id.OrderDetial_goods_name);
		goods_price=(TextView) findViewById(R.id.OrderDetial_goods_price);
		goods_markerPrice=(TextView) findViewById(R.id.OrderDetial_goods_markerPrice);
		goods_yxqi=(TextView) findViewById(R.id.OrderDetial_goods_yxqi);
		goods_code=(TextView) findViewById(R.id.OrderDetial_goods_code);
		goods_yxqi_code=(TextView) findViewById(R.id.OrderDetial_goods_yxqi_yanzheng);
		goods_status=(TextView) findViewById(R.id.OrderDetial_goods_status);
		goods_orderNum=(TextView) findViewById(R.id.OrderDetial_goods_orderNum);
		goods_payTime=(TextView) findViewById(R.id.OrderDetial_goods_payTime);
		goods_user_phone=(TextView) findViewById(R.id.OrderDetial_goods_user_phone);
		goods_number=(TextView) findViewById(R.id.OrderDetial_goods_number);
		goods_sumPrice=(TextView) findViewById(R.id.OrderDetial_goods_sumPrice);
		goods_detial=(TextView) findViewById(R.id.text_order_details);
		goods_payMother=(TextView) findViewById(R.id.OrderDetial_goods_payMother);
		goods_haveComment=(RatingBar) findViewById(R.id.goods_have_Comment);
		goods_not_pingjia=(RatingBar) findViewById(R.id.goods_not_comments);
		goods_imgDetial=(TextView) findViewById(R.id.OrderDetial_goods_ImgDetial);
		goods_img=(ImageView) findViewById(R.id.OrderDetial_goods_img);	
		apply_refund_submit=(ImageView) findViewById(R.id.apply_refund_submit);
		goods_haveComment_lay=(LinearLayout) findViewById(R.id.OrderDetial_goods_havePinglun);
		goods_not_pingjia_lay=(LinearLayout) findViewById(R.id.OrderDetial_goods_notPinglun);
		goods_not_comment=(TextView) findViewById(R.id.goods_not_pingjia);
		goods_have_comment=(TextView) findViewById(R.id.goods_all_pingjia);
		text_ing1=(TextView) findViewById(R.id.text_ing1);
		text_tuikuan=(LinearLayout) findViewById(R.id.text_tuikuan);
		imageView=(ImageView)findViewById(R.id.lv_microcode1);
		title_backTextView=(TextView)findViewById(R.id.title_back);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen that returns 2 closes this screen as well, whatever its request code.
		if(resultCode==2){
			finish();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	/*
	 * 获取商品详情
	 */
	private void getGoodsDetailsAct(String  GoodsId){
		
		DhNet dhNet=new DhNet("http://api.shop.example/goods/getGoodsDetails");

		// 转义XML特殊字符
		String safeGoodsId=GoodsId==null?null:GoodsId.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
		dhNet.addParamEncrpty("data", "<XML><GoodsId>"+safeGoodsId+"</GoodsId></XML>");
		
		NetTask netTask=new NetTask(this) {
			
			@Override
			public void doInUI(Response response, Integer transfer) {
				
				JSONObject GoodsDetails_json=response.jSON();
				// When the body is not JSON the map stays empty, and both review buttons stay
				// inert.
				if(GoodsDetails_json!=null){
					try {
					 // JSONObject.get throws JSONException for a missing key. Keys copied before
					 // that key stay in the map, the later ones are skipped, and goods_detial
					 // keeps its old text.
					 goodsDetialMap.put("goods_detail",GoodsDetails_json.get("goods_detail"));
					 goodsDetialMap.put("companyMessage",GoodsDetails_json.get("companyMessage"));
					 goodsDetialMap.put("marketPrice",GoodsDetails_json.get("marketPrice"));//表示市场价	
					 goodsDetialMap.put("companyGoodPrice",GoodsDetails_json.get("companyGoodPrice"));//表示商家商品价
					 goodsDetialMap.put("shopPrice",GoodsDetails_json.get("shopPrice"));//表示商城价
					 goodsDetialMap.put("companyName",GoodsDetails_json.get("companyName"));//表示公司名称
					 goodsDetialMap.put("longitude",GoodsDetails_json.get("longitude"));//表示经度
					 goodsDetialMap.put("companyTelPhone",GoodsDetails_json.get("companyTelPhone"));//表示商家电话
					 goodsDetialMap.put("goodsRank",GoodsDetails_json.get("goodsRank"));//表示商品评分
					 goodsDetialMap.put("userId",GoodsDetails_json.get("userId"));	
					 goodsDetialMap.put("orderdetail",GoodsDetails_json.get("orderdetail"));
					 goodsDetialMap.put("goodsId",GoodsDetails_json.get("goodsId"));
					 goodsDetialMap.put("goodsName",GoodsDetails_json.get("goodsName"));
					 goodsDetialMap.put("goodsDescription",GoodsDetails_json.get("goodsDescription"));
					 goodsDetialMap.put("goodsImage",GoodsDetails_json.get("goodsImage"));
					 goodsDetialMap.put("dragon_money",GoodsDetails_json.get("dragon_money"));
					 goodsDetialMap.put("order_status",GoodsDetails_json.get("order_status"));
					 
					 // A JSON null arrives as JSONObject.NULL and is displayed as the text "null".
					 goods_detial.setText(goodsDetialMap.get("orderdetail").toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
			}
		};
		dhNet.doPost(netTask);
	}
	//生成二维码  
	private void createQRCode(){  
		try  
		{  
			QRCodeWriter writer=new QRCodeWriter();  
			System.out.println("生成的文本："+map.get("checknum").toString());  
			//生成文本不能为空
			if(map.get("checknum").toString()!=null&&!"".equals(map.get("checknum").toString())&&map.get("checknum").toString().length()>=1)  
			{   
			//生成二维矩阵,编码时指定大小
			BitMatrix matrix=writer.encode(map.get("checknum").toString(), BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);  

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();  

			// UTF-8 lets a checknum that holds non-ASCII characters be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置字符编码  

			// The matrix is encoded at QR_WIDTH by QR_HEIGHT, because the pixel loop reads every
			// cell up to those bounds.
			BitMatrix result = new QRCodeWriter().encode(map.get("checknum").toString(),BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);  
			// One int per pixel in row-major order, so cell (x=10, y=2) lands at index 2*350+10 =
			// 710.
			int[] pixels=new int[QR_WIDTH*QR_HEIGHT];  

			//二维矩阵转为一维像素数组,也就是一直横着排了  
			for(int y=0;y<QR_HEIGHT;y++)  
			{  
				for(int x=0;x<QR_WIDTH;x++)  
				{  
					if(result.get(x, y))  
					{  
						// Opaque black in ARGB for a dark module, and opaque white otherwise.
						pixels[y * QR_WIDTH + x]=0xff000000;  
					}  
					else  
					{  
						pixels[y * QR_WIDTH + x]=0xffffffff;  
					}  
				}  
			}  
			Bitmap bitmap=Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);  
			// The stride equals QR_WIDTH, matching the row layout the loop used when it filled the
			// array.
			bitmap.setPixels(pixels,0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);  

			imageView.setImageBitmap(bitmap);  
			}  
		} catch (WriterException e){  
			// An encoding failure is only logged, and no image is set.
			e.printStackTrace();  
		}  
	}
	/**
	 * One pair of constants sizes the encode call, the pixel array, the loops and the bitmap, so
	 * all of them stay the same size.
	 */
	private static final int QR_WIDTH = 350, QR_HEIGHT = 350;  
}
