/*
 * Holds the fixed request addresses and result codes used for the app's HTTP calls. Most endpoints
 * are built by appending a path to the shared IpAddress base, so they all move together when the
 * base changes. apkDownLoad, Agricultural and downLoadUrl are written out in full and do not
 * follow the base. Paths are grouped under user, sms, article, bbs, goods and pay prefixes.
 * Several fields with different names resolve to the same path, so a request may be reached
 * through more than one constant.
 */
package cn.net.lordalix.config;

public class HttpConfig {
	/**
	 * Base for most endpoint strings below. It has no trailing slash, so every path appended to it
	 * starts with one. Each derived field is a compile-time constant that gets inlined into the
	 * classes that read it, so those classes must be recompiled for a new base to take effect.
	 */
	public static final	String IpAddress="http://api.homeapp.example";

	/**
	 * The only derived value that ends in a slash, so a segment appended to it needs no leading
	 * slash of its own.
	 */
	public static  final String Alipay=IpAddress+"/Alipay/";

	/**
	 * Two status values, 0 for error and 1 for success. Comparing codes against these names keeps
	 * every check in step if either value changes.
	 */
	public static final int REQUEST_CODE_ERROR = 0;
	public static final int REQUEST_CODE_SUCCESS = 1;

	public static  final String login = IpAddress+"/user/userLogin";
	public static final String register = IpAddress+"/user/registerUser";
	public static final String checkTelphoneNum = IpAddress+"/user/checkTelphoneNum";
	public static final String alterPassword = IpAddress+"/user/alterPassword";
	public static final String dailySign = IpAddress+"/user/dailySign";

	public static final String sendPhoneMessage = IpAddress+"/sms/sendPhoneMessage";
	/**
	 * Resolves to the same path as sendPhoneMessage, so either name sends the same request.
	 */
	public static final String getsendPhoneMessage = IpAddress+"/sms/sendPhoneMessage";
	public static final String gettuisong=IpAddress+"/user/SendBack";
	public static final String mysteriousTel = IpAddress+"/user/mysteriousTel";

	public static final String usertype = IpAddress+"/user/checkUserType";
	public static final String updateMeInfo =  IpAddress+"/user/updateMeInfo";
	public static final String getUserinfo =  IpAddress+"/user/myAllInfo";
	/**
	 * Same path as updateMeInfo, so both names reach one endpoint despite the get prefix here.
	 */
	public static final String getUserinfome = IpAddress+"/user/updateMeInfo";

	public static final String getTelephoneSerach =  IpAddress+"/user/telephoneSerach";

	public static final String updatepwd=IpAddress+"/user/updatePassword";

	/**
	 * The version check sits under /article, while the package itself is fetched from the
	 * separately written full addresses apkDownLoad and downLoadUrl.
	 */
	public static final String getVersion = IpAddress+"/article/getVersion";
	/**
	 * Written as a full literal rather than built from IpAddress, so moving the base leaves this
	 * download location unchanged. It also names its own host and port.
	 */
	public static final String apkDownLoad = "http://203.0.113.12:8080/version/lovehome.apk";
	public static final String getTradeInfo = IpAddress+"/user/getTradeInfo";
	public static final String getDrago_addOrReduce = IpAddress+"/user/drago_addOrReduce";
	public static final String getCompany = IpAddress+"/goods/getMapCompanyList";

	public static final String getYellowPages = IpAddress+"/user/yellowPages";
	public static final String getYellowPagesOneType = IpAddress+"/user/yellowPagesOneTypeList";
	public static final String getProductAct = IpAddress+"/goods/getGoodsPicDetails";

	public static final String actionPublishForum = IpAddress+"/bbs/actionPublishForum";
	public static final String actionForumCritic = IpAddress+"/bbs/actionForumCritic";
	/**
	 * Points at /bbs/StarForumDig, a different path from getActionForumDig further down, despite
	 * the similar names.
	 */
	public static final String getActionForumDigs = IpAddress+"/bbs/StarForumDig";
	public static final String displayForum = IpAddress+"/bbs/displayForum";
	public static final String getArticles = IpAddress+"/article/getArticleList";
	public static final String getgoodAr=IpAddress+"/article/getgoodArticleList";

	/**
	 * getDynamic and getArticleListnum share one path.
	 */
	public static final String getDynamic = IpAddress+"/article/getArticleListnum";
	public static final String getArticleListnum = IpAddress+"/article/getArticleListnum";
	public static final String getHotStar = IpAddress+"/article/HotStar";
	public static final String getschool = IpAddress+"/bbs/GetSchool";

	public static final String getCommentArticle = IpAddress+"/article/getArticleComments";
	public static final String sendCommentArticle = IpAddress+"/article/commentArticle";
	public static final String setArticleHandle = IpAddress+"/article/articleHandle";
	public static final String getenroll = IpAddress+"/bbs/getenroll";
	public static  final String getFamousGoods=IpAddress+"/goods/getFamousGoodsList";
	public static final String getUpDateGoods = IpAddress+"/goods/updateGoodsClick";
	/**
	 * Same path as getRecPurchaseGoodsList, while getGoodsList uses the separate
	 * getPurchaseGoodsList path.
	 */
	public static final String getPurchase = IpAddress+"/goods/getRecPurchaseGoodsList";
	public static final String getGoodsList = IpAddress+"/goods/getPurchaseGoodsList";
	public static final String getAddressList  = IpAddress+"/goods/getAddressList";
	public static final String getRecPurchaseGoodsList = IpAddress+"/goods/getRecPurchaseGoodsList";
	public static final String getsearchPurchase  = IpAddress+"/goods/searchPurchaseType";
	public static final String getSubmitOrders  = IpAddress+"/goods/commitOrder";

	public static final String getshopOrderList  = IpAddress+"/goods/shopOrderList";
	public static final String getOrder  = IpAddress+"/goods/getOrder";
	public static final String getOrderes  = IpAddress+"/goods/getOrderList";
	/**
	 * The only endpoint under the /pay prefix. Other order steps such as commitOrder and putRefund
	 * live under /goods.
	 */
	public static final String getpayWeChat  = IpAddress+"/pay/payWeChat";
	public static final String getPutRefund = IpAddress+"/goods/putRefund";
	public static final String getRefundReason = IpAddress+"/goods/getRefundReason";
	public static final String getGoodsDetails  = IpAddress+"/goods/getGoodsDetails";
	/**
	 * Same path as getGoodsDetails.
	 */
	public static final String getGoodsMess  = IpAddress+"/goods/getGoodsDetails";
	public static final String getmarketshop  = IpAddress+"/goods/getShopbyLid";
	public static final String getCommentList  = IpAddress+"/goods/getCommentList";

	public static final String getAllCompanyList  = IpAddress+"/goods/getAllCompanyList";
	/**
	 * getSearchCompany, later in the class, holds this same path.
	 */
	public static final String getsearchCompanyList  = IpAddress+"/goods/searchCompanyList";

	public static final String getCompanyNum  = IpAddress+"/goods/getCompanyNum";
	public static final String getCompanyListbyShopid = IpAddress+"/goods/getCompanyListbyShopid";


	public static final String getBbsForum = IpAddress+"/bbs/getBbsForum";
	public static final String getFindStar = IpAddress+"/bbs/FindStar";
	public static final String getdisplayForumByFId = IpAddress+"/bbs/displayForumByFId";
	public static final String getBbsForumDisplay = IpAddress+"/bbs/getBbsForumDisplay";
	public static final String getBbsForumComment = IpAddress+"/bbs/getBbsForumComment";


	public static final String getDelCareful = IpAddress+"/bbs/delCareful";
	public static final String getJoinCareful = IpAddress+"/bbs/joinCareful";

	public static final String getSearchLatestForum = IpAddress+"/bbs/searchLatestForum";
	public static final String getSearchDigestForum = IpAddress+"/bbs/searchDigestForum";
	public static final String getSearchCollectionForum = IpAddress+"/bbs/searchCollectionForum";

	public static final String getdisplayForumByFup = IpAddress+"/bbs/displayForumByFup";
	public static final String getdisplayStarByFup = IpAddress+"/bbs/displayStarByFup";
	public static final String getactionPriseDisplay = IpAddress+"/bbs/actionPriseDisplay";
	public static final String getActionForumDig = IpAddress+"/bbs/actionForumDig";
	   public static final String getActionCollectPosts = IpAddress+"/bbs/actionCollectPosts";
	   public static final String delCollectPosts=IpAddress+"/bbs/delCollectPosts";
	   public static final String getReplyComment = IpAddress+"/bbs/replyComment";
		public static final String getActionForumHits=IpAddress+"/bbs/actionForumHits";
		 public static final String getActionForumReplies=IpAddress+"/bbs/actionForumReplies";
		 public static final String getActionPrise=IpAddress+"/bbs/actionPrise";
		 public static final String getActionForumFight=IpAddress+"/bbs/actionForumFight";
		 public static final String getActionForumShares=IpAddress+"/bbs/actionForumShares";
		 /**
		  * The path ends in actionComment, not actionForumComment as the field name suggests.
		  */
		 public static final String getActionForumComment=IpAddress+"/bbs/actionComment";
		 public static final String getactionReply = IpAddress+"/bbs/actionReply";

		 public static final String getForumDisplayByFId=IpAddress+"/bbs/getForumDisplayByFId";

		 /**
		  * getUserPostList, near the end of the class, points at this same path.
		  */
		 public static final String getForumDisplayByUserId=IpAddress+"/bbs/displayForumByUserId";


	   public static final  String getTradeListNum=IpAddress+"/goods/GetTradeListNum";
	   public static final  String delPayOrder=IpAddress+"/goods/delPayOrder";

	   public static final  String actionStarPublishForum=IpAddress+"/bbs/actionStarPublishForum";
	   public static final  String getsaveenroll=IpAddress+"/bbs/saveenroll";

	   public static final String putAddress = IpAddress+"/goods/putAddress";
	   public static final String getmphUi=IpAddress+"/goods/mphUi";
	   public static final String searchRegion=IpAddress+"/goods/searchRegion";
	   public static final String searchAddress=IpAddress+"/goods/searchAddress";

	   /**
	    * getGoodsComment, further down, shares this path.
	    */
	   public static final String getputComment = IpAddress+"/goods/putComment";

	   public static final String getHotStarorder = IpAddress+"/bbs/HotStarorder";

	   public static final String getstarReport = IpAddress+"/article/starReport";
	   public static final String getsuppotStar = IpAddress+"/article/suppotStar";
	   public static final String FindStarOrder = IpAddress+"/bbs/FindStarOrder";
	   public static final String famousGoodsAds = IpAddress+"/goods/famousGoodsAds";
	   public static final String findordergoods = IpAddress+"/goods/findordergoods";

		public static final String getAdvertis = IpAddress+"/article/getAds";

	   public static final String getDynamicByUserId = IpAddress+"/bbs/getDynamicByUserId";
		 public static final String getDynamicNum = IpAddress+"/bbs/getDynamicNum";





		/**
		 * getCollectArticle and collectArticle are two names for one path. Removal goes through
		 * the separate delCollectArticle path.
		 */
		public static final String getCollectArticle = IpAddress + "/article/collectArticle";
		public static final String collectArticle = IpAddress + "/article/collectArticle";
		public static final String getCollectArticleList = IpAddress + "/article/getCollectArticleList";
		public static final String delCollectArticle = IpAddress+"/article/delCollectArticle";
	   
	   public static final String getFamousIndexMessage = IpAddress+"/goods/getFamousIndexMessage";
	   public static final String getGoodsAds = IpAddress+"/goods/checkGoods";
	   public static final String getGoodNum = IpAddress+"/goods/getGoodNum";
	   public static final String getMarketbyType = IpAddress+"/goods/getMarketbyType";
	   public static final String getMarketDetail = IpAddress+"/goods/getMarketDetail";

		public static final String getArticle = IpAddress+"/article/getArticleDetail";
		public static final String getArticleIncludeSubCat = IpAddress+"/article/getArticleIncludeSubCat";


		public static final String getHomeData = IpAddress+"/article/mainPageData";



		public static final String getCompanyDetail =  IpAddress+"/goods/getCompanyDetail";
	   /**
	    * Named for a brand search but points at /goods/getCompanyList. The keyword search path is
	    * held by getSearchCompany.
	    */
	   public static final String getSearchCompanyByBrand = IpAddress+"/goods/getCompanyList";
	   public static final String getSearchCompany= IpAddress+"/goods/searchCompanyList";


	public static final String getGoodsComment = IpAddress+"/goods/putComment";
	public static final String getfindAttrById = IpAddress+"/goods/findAttrById";


	public static final String getCollectGood = IpAddress+"/goods/collectGood";
	public static final String delCollectGood =  IpAddress+"/goods/delCollectGood";
	public static final String getCollectGoodList =  IpAddress+"/goods/getCollectGoodList";
	/**
	 * A full literal, not derived from IpAddress, so changing the base does not move it. It points
	 * at a page under /demo rather than at an API path.
	 */
	public static final String Agricultural = "http://api.homeapp.example/demo/MerchantPayment1.jsp";
	/**
	 * Also a full literal, on a separate download host. It differs from the apkDownLoad location
	 * defined earlier.
	 */
	public static final String downLoadUrl = "http://download.homeapp.example/lovehome.apk";
	public static final String getStarUserFlag = IpAddress+"/bbs/GetStarUserFlag";
	public static final String getTradeList = IpAddress+"/goods/GetTradeList";
	public static final String updateGoodsOrderPaystatus =  IpAddress+"/goods/updateGoodsOrderPaystatus";
	/**
	 * getSearchCareToMe holds this same path. getUserGz and getSearchCareFromMe are likewise a
	 * pair.
	 */
	public static final String getUserFans = IpAddress+"/bbs/searchCareToMe";
	public static final String getUserGz =  IpAddress+"/bbs/searchCareFromMe";
	public static final String getUserPostList =  IpAddress+"/bbs/displayForumByUserId";
public static final String getSearchCareToMe =IpAddress+"/bbs/searchCareToMe";

	/**
	 * Same path as getUserGz.
	 */
	public static final String getSearchCareFromMe = IpAddress+"/bbs/searchCareFromMe";















}
