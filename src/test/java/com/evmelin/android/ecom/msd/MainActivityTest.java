package com.evmelin.android.ecom.msd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.provider.Settings;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
	private static final String STORE = "https://portal.store.example/home?openid=device-42&app=APP&apptype=Android";
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private WebView webView;
	private ShadowWebView shadowWebView;

	@Before
	public void startStorePage() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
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
	public void payTellsThePageWhatSendReqReturnedOnceOnResume() {
		MainActivity.Wechat wechat = (MainActivity.Wechat) shadowWebView.getJavascriptInterface("Wechat");
		wechat.pay("wx-prepay", "nonce", "1700000000", "sign");
		controller.pause().resume();
		// No WeChat app here: the request is not handed off.
		assertEquals("javascript:window.weChatPaied(false)", shadowWebView.getLastLoadedUrl());

		webView.loadUrl(STORE);
		controller.pause().resume();
		assertEquals(STORE, shadowWebView.getLastLoadedUrl());
	}

	@Test
	public void backWalksTheHistoryFirst() {
		// The pages the WebView has shown.
		shadowWebView.pushEntryToHistory(STORE);
		shadowWebView.pushEntryToHistory("https://portal.store.example/item");
		activity.onBackPressed();
		assertEquals(1, shadowWebView.getGoBackInvocations());
		assertEquals(STORE, webView.getUrl());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
