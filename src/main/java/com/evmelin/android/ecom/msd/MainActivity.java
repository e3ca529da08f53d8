/*
 * Loads the storefront in a WebView and lets the page start WeChat Pay through a JavaScript
 * bridge, then reports the outcome back to the page. The page calls Wechat.pay(), which sets two
 * shared flags and sends a PayReq through the IWXAPI. The WeChat app's answer comes back through
 * onNewIntent into handleIntent and then onResp, which records whether the pay succeeded. The next
 * onResume consumes the launch flag and calls window.weChatPaied with that result. The result only
 * reaches the page when pay() runs before the activity resumes.
 */
package com.evmelin.android.ecom.msd;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.fennono.android.utils.MagicContext;

public class MainActivity extends Activity implements IWXAPIEventHandler {
	private final String APP_LOG_TAG = "MSD";
	private WebView webView;
	private String mmAppId = "YOUR_WECHAT_APP_ID"; // 微信 APPID
	private String mmPartnerId = "YOUR_WECHAT_PARTNER_ID"; // 商户号
	private IWXAPI mmApi;
	/**
	 * Set by pay() and cleared by the next onResume, so each pay attempt produces exactly one
	 * weChatPaied call to the page.
	 */
	private boolean mmLaunchedPay = false;
	/**
	 * Whether the WeChat app's pay response reported success; cleared by pay() and set by onResp.
	 */
	private boolean mmPayResult = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// 微信支付
		mmApi = WXAPIFactory.createWXAPI(MainActivity.this, this.mmAppId);

		this.webView = findViewById(R.id.webview);
		this.webView.setWebViewClient(new WebViewClient() {
			/**
			 * 处理网页加载失败时
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Handle the error
				if (errorCode < 0) {
					// Load failures come as the negative ERROR_* codes; each swaps in the bundled
					// page.
					view.loadUrl("file:///android_asset/404.html");
				}
			}

			/**
			 * 当发生ssl错误时
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 拒绝无效证书
				handler.cancel();
			}

		});
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Registered under the name "Wechat", so page script calls Wechat.pay(prepay, nonce,
		// timestamp, sign).
		this.webView.addJavascriptInterface(new Wechat(), "Wechat");

		// 初始呼叫加上裝置資訊
		MagicContext mctx = new MagicContext(getApplicationContext());
		String tjUrl = "https://mobile.store.example/home?openid=" + mctx.getDeviceId() + "&app=APP&apptype=Android";
		// The device id from MagicContext is sent as the openid query parameter, and this url is
		// the one loaded.
		String url = "https://portal.store.example/home?openid=" + mctx.getDeviceId() + "&app=APP&apptype=Android";
		Log.d(this.APP_LOG_TAG, "[MainActivity:onCreate] url:" + url);
		this.webView.loadUrl(url);
	}

	@Override
	public void onResume() {
		if (this.mmLaunchedPay) {
			this.mmLaunchedPay = false;
			Log.d(this.APP_LOG_TAG, "[MainActivity:onResume] back from wxpay");
			if (this.webView != null) {
				// The boolean is concatenated into the script text, so the page runs, for example,
				// window.weChatPaied(true). If no response arrived, the value is still the false
				// set by pay().
				this.webView.loadUrl("javascript:window.weChatPaied(" + this.mmPayResult + ")");
			}
		}
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The WeChat app answers a pay request through the alias .wxapi.WXPayEntryActivity, which
		// the manifest points at this activity; onResp runs before onResume.
		super.onNewIntent(intent);
		this.mmApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK counts as success; any other code, such as a cancel or a failure, stores
		// false.
		this.mmPayResult = resp.errCode == BaseResp.ErrCode.ERR_OK;
	}

	@Override
	public void onBackPressed() {
		// The back key steps back through the WebView's page history first and closes the activity
		// only when there is no earlier page.
		if (this.webView.canGoBack()) {
			this.webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 处理网页回调Android功能
	 */
	class Wechat {
		/**
		 * 提交微信支付<br/>
		 * <b>pay</b>() 
		 */
		@JavascriptInterface
		public void pay(String prepay, String nonce, String timestamp, String sign) {
			Log.d(MainActivity.this.APP_LOG_TAG, "[Wechat:pay] " + prepay + ", " + nonce + ", " + timestamp + ", " + sign);

			// Both flags are set before sendReq, so the onResume that follows the return from
			// WeChat sees a fresh pending launch with a default result of false.
			MainActivity.this.mmLaunchedPay = true;
			MainActivity.this.mmPayResult = false;
			PayReq request = new PayReq();
			request.packageValue = "Sign=WXPay";
			request.appId = MainActivity.this.mmAppId;
			request.partnerId = MainActivity.this.mmPartnerId;
			request.prepayId = prepay;
			request.nonceStr = nonce;
			request.timeStamp = timestamp;
			request.sign = sign;
			// The return value only says whether the request was handed off, and it is just
			// logged; the page hears nothing until onResume.
			boolean sent = MainActivity.this.mmApi.sendReq(request);
			Log.d(MainActivity.this.APP_LOG_TAG, "[Wechat:pay] sent=" + sent);
		}
	}
}
