/*
 * Robolectric tests that drive MainActivity and read back what its WebView was told to do through
 * ShadowWebView. Each test starts from startStorePage, which plants a known ANDROID_ID before the
 * activity is built so that the expected store URL can carry it as openid. The tests cover the
 * first URL and WebView settings, the client's handling of load and SSL errors, the WeChat pay
 * round trip that reports to the page on resume, and back navigation.
 */
package com.evmelin.android.ecom.msd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The openid value must match the ANDROID_ID planted in startStorePage.
	 */
	private static final String STORE = "https://portal.store.example/home?openid=device-42&app=APP&apptype=Android";
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private WebView webView;
	private ShadowWebView shadowWebView;

	@Before
	public void startStorePage() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Must run before buildActivity, because the id is read while the activity is set up;
		// planting it later would change the openid in the loaded URL.
		Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "device-42");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		webView = activity.findViewById(R.id.webview);
		shadowWebView = shadowOf(webView);
	}

	@Test
	public void loadsTheStorePageWithScriptAndTheWechatObject() {
		assertEquals(STORE, shadowWebView.getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getDomStorageEnabled());
		assertTrue(shadowWebView.getJavascriptInterface("Wechat") instanceof MainActivity.Wechat);
	}

	@Test
	public void loadErrorsShowTheBundledPageAndSslIsRefused() throws Exception {
		WebViewClient client = shadowWebView.getWebViewClient();
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", STORE);
		assertEquals("file:///android_asset/404.html", shadowWebView.getLastLoadedUrl());
		try (InputStream page = activity.getAssets().open("404.html")) {
			assertTrue(page.read() > 0);
		}

		// Index 0 records cancel and index 1 records proceed; the array lets the anonymous handler
		// write to them.
		final boolean[] answer = new boolean[2];
		client.onReceivedSslError(webView, new SslErrorHandler() {
			@Override
			public void cancel() {
				answer[0] = true;
			}

			@Override
			public void proceed() {
				answer[1] = true;
			}
		}, null);
		assertTrue(answer[0]);
		assertFalse(answer[1]);
	}

	@Test
	public void payTellsThePageTheWechatResponseOnceOnResume() throws Exception {
		// The WeChat pay entry component is an alias whose target is MainActivity, so pay results
		// arrive in this same activity.
		ActivityInfo entry = activity.getPackageManager().getActivityInfo(
				new ComponentName(activity, "com.evmelin.android.ecom.msd.wxapi.WXPayEntryActivity"), 0);
		assertEquals(MainActivity.class.getName(), entry.targetActivity);

		MainActivity.Wechat wechat = (MainActivity.Wechat) shadowWebView.getJavascriptInterface("Wechat");
		wechat.pay("wx-prepay", "nonce", "1700000000", "sign");
		PayResp paid = new PayResp();
		activity.onResp(paid);
		// The result reaches the page only after a pause and resume, as when the user returns from
		// the WeChat app.
		controller.pause().resume();
		assertEquals("javascript:window.weChatPaied(true)", shadowWebView.getLastLoadedUrl());

		// The user cancels in the WeChat app.
		wechat.pay("wx-prepay", "nonce", "1700000000", "sign");
		PayResp cancelled = new PayResp();
		cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		activity.onResp(cancelled);
		controller.pause().resume();
		assertEquals("javascript:window.weChatPaied(false)", shadowWebView.getLastLoadedUrl());

		// After an ordinary load, another resume must not repeat the last pay result, so each
		// result is reported once.
		webView.loadUrl(STORE);
		controller.pause().resume();
		assertEquals(STORE, shadowWebView.getLastLoadedUrl());
	}

	@Test
	public void backWalksTheHistoryFirst() {
		// The pages the WebView has shown.
		shadowWebView.pushEntryToHistory(STORE);
		shadowWebView.pushEntryToHistory("https://portal.store.example/item");
		// With two history entries the first press goes back one page; with one entry left, the
		// second press finishes the activity.
		activity.onBackPressed();
		assertEquals(1, shadowWebView.getGoBackInvocations());
		assertEquals(STORE, webView.getUrl());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
