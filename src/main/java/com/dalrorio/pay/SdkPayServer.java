/*
 * Entry point for starting a payment. A lazily created singleton holds an init flag and a
 * pay-status flag. After initSdkPayServer, startSdkServerPay checks state and order info, stores
 * the order, the result handler and a screenshot of the calling activity, then hands off to
 * PayLauncher. setPayStartDataInfo stores the merchant channel and app IDs in static fields and
 * forwards them to PayApplication. Other members report a cancelled payment, start the SMS plugin
 * and expose the stored state.
 */
package com.dalrorio.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.dalrorio.pay.application.PayApplication;

public class SdkPayServer {

	/* 是否已经加载短信so库 */
	public static boolean isHadLoadSmsSo = false;	
	
	public static final int MSG_WHAT_TO_APP				=	1000;
	/**
	 * Return codes of startSdkServerPay; the first check that fails in that method decides which
	 * one is returned.
	 */
	public static final int PAY_RETURN_SUCCESS			=	0;							/* 支付完成:成功 */
	public static final int PAY_RETURN_FAILED			=	1;							/* 支付完成:失败 */
	public static final int PAY_RETURN_PAYING			=	2;							/* 支付进行中 */
	public static final int PAY_RETURN_UNINIT			=	3;							/* SDK支付服务未初始化 */
	public static final int PAY_RETURN_NOAPPC			=	4;							/* 应用程序未通过认证 */
	public static final int PAY_RETURN_NOMETA			=	5;							/* 无法读取渠道相关信息 */
	
	
	//支付结果回调参数KEY
	public static final String PAYRET_KEY_RESULT_STATUS   				= 		"result_status";	/*是否成功*/
	public static final String PAYRET_KEY_FAILED_CODE     				= 		"failed_code";		/*返回码	成功返回0；其他-详见错误代码*/
	public static final String PAYRET_KEY_PAIED_PRICE     				= 		"pay_price";		/*支付金额	单位分*/
	/**
	 * The three %s placeholders take the result_status, failed_code and pay_price values, in that
	 * order.
	 */
	public static final String PAY_RESULT_FORMAT          				= 		"result_status=%s&failed_code=%s&pay_price=%s";
	

    //result_status字段的值0成功、1失败，failed_code字段的值如下：
    public static final int PAY_RESULT_SUCCESS         	= 		0;					    /* 成功 */
    public static final int PAY_RESULT_FAILED	        = 		1;						/* 失败,额外的失败原因 */
    public static final int PAY_RESULT_FAILED_LAODER   	= 		101;					/* 失败,加载支付库失败 */
    public static final int PAY_RESULT_FAILED_NOINIT   	= 		102;					/* 失败,SDK未初始化 */
    public static final int PAY_RESULT_FAILED_HANDLER 	= 		103;					/* 失败,handler错误 */
    public static final int PAY_RESULT_FAILED_ORDER    	= 		104;					/* 失败,订单信息错误 */
    public static final int PAY_RESULT_FAILED_PARAM    	= 		105;					/* 失败,输入参数错误 */
    public static final int PAY_RESULT_FAILED_WORKING  	= 		106;					/* 失败,支付进行中 */

    
    
    //orderinfo支付参数KEY
    public static final String PAY_ORDER_ORIENTATION    =         "orientation";        			/*×     screen_landscape、screen_portrait*/
    public static final String ORDER_INFO_ORDER_ID      =         "orderId";            			/*√	订单号*/
    public static final String ORDER_INFO_MERCHANT_ID   =         "merchantId";         			/*√	商户号*/
    public static final String ORDER_INFO_APP_ID        =         "appId";              			/*√	应用代码*/
    public static final String ORDER_INFO_APP_VER       =         "appVersion";         			/*√	应用版本*/
    public static final String ORDER_INFO_APP_NAME      =         "appName";            			/*√	应用名称*/
    public static final String ORDER_INFO_PAYPOINT      =         "payPointNum";        			/*√	计费点*/
    public static final String ORDER_INFO_ORDER_DESC    =         "orderDesc";          			/*√	商品描述*/
    public static final String ORDER_INFO_PRODUCT_NAME  =         "productName";        			/*√	商品名称*/
    public static final String ORDER_INFO_CP_CHANNELID  =         "cpChannelId";        			/*×       CP渠道*/
    public static final String ORDER_INFO_SDK_CHANNELID =         "sdkChannelId";       			/*√	SDK渠道*/
    public static final String ORDER_INFO_PAY_PRICE     =         "price";              			/*√	商品价格,以分为单位*/
    public static final String ORDER_INFO_PAY_TYPE      =         "payType";            			/*√	支付方式*/
    public static final String ORDER_INFO_GAME_TYPE     =         "gameType";           			/*×	游戏类型--单机SINGLE_MACHINE 网游ONLINE_GAME */
    public static final String ORDER_INFO_SHOW_PAYUIKEY =         "showUIKey";          			/*×	显示支付UI*/
    public static final String ORDER_INFO_MERCHANT_SIGN =         "merchantSign";       			/*√	商户签名*/
    public static final String ORDER_INFO_CP_EXINFO     =         "ex";                 			/*×      扩展信息*/	
	
    
    
	/**
	 * Created by the first getInstance call and then shared; the private constructor stops other
	 * code from making more.
	 */
	private static SdkPayServer serverInstance		  	=		null;									  
	/**
	 * Set to 1 by initSdkPayServer and back to 0 by unInitSdkPayServer; startSdkServerPay requires
	 * 1.
	 */
	private int initState							  	=		0;					/* 初始化标志 */
	/**
	 * Any nonzero value makes startSdkServerPay return PAY_RETURN_PAYING. In this class only
	 * setmSdkPayStatus changes it.
	 */
	private int sdkPayStatus						  	=		0;					/* 支付状态 */
	private Bitmap screenShot						  	=		null; 				/* 支付时的屏幕截图 */
	private String orderInfo						  	=		null;
	private Handler resultHandler					  	=		null;
	private static String merchantChannelId  			=		null;	
	private static String payAppId					  	=		null;
	private static String cpChannelId				  	=		null;
	
	
	/**
	 * Synchronized on the class, so two threads cannot both see null and create two instances.
	 */
	public  static  synchronized  SdkPayServer  getInstance(){
		
		if( null == serverInstance ){
			serverInstance = new  SdkPayServer();
		}
		
		return serverInstance;		
	}
	

	private SdkPayServer(){
	
	}
	
	
	
	public  int  initSdkPayServer(  ){
		
		// Repeat calls are harmless: it returns 1 if already initialized, and otherwise sets the
		// flag and returns 0.
		if( 1 == this.initState ){
			return 1;
		}
		else{
			this.initState = 1;
		}
		
		return 0;		
	}
	
	
	public  void  unInitSdkPayServer( ){
		
		this.initState = 0;
	}
	
	
	
	
	public  String  getSignature( String mchKey, Object...paragraphs){
		
		return SignUtil.signParams( mchKey, paragraphs);
	}
	
	
	
	
	
	/**
	 * 支付启动，只允许串行通过
	 */
	public  synchronized int  startSdkServerPay( Activity activity, Handler resultHandler, String orderInfo ){

		// The checks run in this order. For example, an uninitialized server called with a null
		// activity returns PAY_RETURN_UNINIT (3), not PAY_RETURN_FAILED (1).
		if( 1 != this.initState ){
			return PAY_RETURN_UNINIT;
		}
		
		if( this.sdkPayStatus != 0 ){
			return PAY_RETURN_PAYING;
		}
		
		if( activity == null || resultHandler == null || orderInfo == null ){
			return PAY_RETURN_FAILED;
		}
		
		if( !PayApplication.ready ){
			return PAY_RETURN_NOAPPC;
		}
		
		if( !PayPermissionChecker.checkOrderInfo( activity, orderInfo )){
			return PAY_RETURN_NOMETA;
		}

		if( !PayApplication.attached ){
			PayApplication.attached = true;
		}
		
		// Stored only after every check passes, so a rejected call leaves the previous order and
		// handler in place.
		this.orderInfo = orderInfo;
		this.resultHandler = resultHandler;
		
		// Taken before PayLauncher starts, so it shows the caller's screen. It is null if the
		// capture threw before createBitmap returned.
		this.screenShot = SdkPayServer.captureScreen( activity );
		PayLauncher.getInstance(  ).startPay( activity, null );
		
		return PAY_RETURN_SUCCESS;
	}
	
	
	public  synchronized void  cancelSdkServerPay( Activity activity, String cpInfo ){
		
		// Reports the cancel only when both arguments are non-null; initState and sdkPayStatus
		// stay unchanged.
		if( activity != null && cpInfo != null ){
			PayReporter.report( activity, cpInfo, activity.getPackageName(), "game-cancel-pay" );
		}
	}

	
    public int initUcPay( Context c, String appId, String smsCode,String smsName , Handler callbackHandler ){
    	
    	// Returns -1 if a plugin call throws. Otherwise it returns startPlugin's result, or
    	// setHandler's result when startPlugin returned 0 and a handler was given. Example:
    	// startPlugin returns 0 with a null handler, so the result is 0.
    	int retValue = -1;					/* 初始化失败 */
    	
    	try {
			retValue = SmsPluginLoader.getInstance().startPlugin( c, appId, smsCode, smsName );
			if( retValue == 0 ){
				if( callbackHandler != null ){
					retValue = SmsPluginLoader.getInstance().setHandler( callbackHandler );
				}		
			}
		}
    	catch (Exception e) {
    		retValue = -1;
		}
    	
    	return retValue;
	}

    
    
    
    /**
     * 截取当前Activity的整屏图片
     */
    private static Bitmap captureScreen(Activity activity) {
    	// Any exception, such as a null drawing cache reaching getWidth, is swallowed. The method
    	// then returns null unless createBitmap had already returned.
    	View view = null;
    	Bitmap screenshot = null;
    	try 
    	{  
            // 获取Window的最顶端view，取得了DecorView  
            view = activity.getWindow().getDecorView();  
            // 打开图像缓存  
            view.setDrawingCacheEnabled(true);  
            // 必须调用该方法，否则不会刷新缓存  
            view.buildDrawingCache();  
            // 获取缓存中的Bitmap  
            final Bitmap cache = view.getDrawingCache();  
            //创建一個新的bitmap来載入屏幕截圖
            screenshot = Bitmap.createBitmap( cache,0, 0, cache.getWidth(), cache.getHeight() );  
            view.destroyDrawingCache();  
    	}
        catch (Exception e) {
        	// 截屏失败时返回已得到的结果
        }
		return screenshot;
    }

    
    
	public Bitmap getScreenShot() {
		return screenShot;
	}

	public void setScreenShot( Bitmap screenShot ) {
		this.screenShot = screenShot;
	}

	
	public String getmOrderInfo() {
		return orderInfo;
	}

	public void setmOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public int getmSdkPayStatus() {
		return sdkPayStatus;
	}

	/**
	 * A nonzero value blocks new payments in startSdkServerPay until it is set back to 0.
	 */
	public void setmSdkPayStatus(int sdkPayStatus) {
		this.sdkPayStatus = sdkPayStatus;
	}

	public Handler getmResultCBHandler() {
		return resultHandler;
	}

	public void setmResultCBHandler(Handler resultHandler) {
		this.resultHandler = resultHandler;
	}


	
	/*保存支付初始化商户参数*/
	public static void setPayStartDataInfo( Activity activity, String merChannelId, String payAppId, String cpChannelId ){
		
			// These fields are static, so the three getters below return them until the next call
			// replaces them.
			SdkPayServer.merchantChannelId  = merChannelId;
			SdkPayServer.payAppId  = payAppId;
			SdkPayServer.cpChannelId = cpChannelId;
		
			// A new PayApplication is created to forward the same values together with the
			// activity.
			new  PayApplication().forwardStartData( activity,merChannelId, payAppId, cpChannelId );
	}
	
	public static String getPayMerChannetId(){
		return merchantChannelId;
	}
	
	public static String getPayAppId(){
		return payAppId;
	}
	
	public static String getPayCpChannelId(){
		return cpChannelId;
	}
}
