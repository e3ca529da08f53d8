/*
 * Robolectric tests that start the app the way a launcher does and check the splash screen. The
 * online test waits for a message that a worker thread posts to the main looper. It checks that
 * the scheduled delay gives at least 1.5 seconds of splash, then advances the paused looper clock
 * past that delay. MainActivity must then start exactly once, with CLEAR_TOP and fade animations.
 * The offline test removes the active network and expects a long toast and no navigation.
 */
package com.evmelin.android.ecom.msd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.Toast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as a launcher does: the activity that the manifest declares as launcher. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/**
	 * Resolves the launcher class from the package's launch intent, so the test follows whatever
	 * the manifest declares; setup takes it through create, start and resume.
	 */
	private static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void splashOpensTheStorePageOnceAfterTheWait() throws Exception {
		long created = System.currentTimeMillis();
		Activity splash = launch();
		assertEquals(WelcomeActivity.class, splash.getClass());
		assertEquals(R.drawable.bg_welcome4,
				shadowOf(splash.findViewById(R.id.layout_welcome).getBackground()).getCreatedFromResId());

		// The curtain-up message comes from a worker thread: wait until it has been handled.
		ShadowLooper looper = shadowOf(getMainLooper());
		long deadline = System.currentTimeMillis() + 10000;
		// A zero next-task time means nothing is queued yet. The loop sleeps so the worker thread
		// can post, idles to run what arrived, and fails after 10 seconds of real time.
		while (looper.getNextScheduledTaskTime().equals(Duration.ZERO)) {
			assertTrue("no curtain-up", System.currentTimeMillis() < deadline);
			Thread.sleep(5);
			looper.idle();
		}
		// Time left until the queued task, measured on the looper's clock.
		long delay = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
		// Real time since launch plus the remaining delay is the whole splash time; for example,
		// 300 ms elapsed plus a 1200 ms delay gives exactly 1500 and passes.
		assertTrue(System.currentTimeMillis() - created + delay >= 1500);

		ShadowActivity shadow = shadowOf(splash);
		// One millisecond before the deadline, nothing may have started yet.
		looper.idleFor(delay - 1, TimeUnit.MILLISECONDS);
		assertNull(shadow.getNextStartedActivity());
		assertFalse(splash.isFinishing());

		looper.idleFor(2000, TimeUnit.MILLISECONDS);
		Intent started = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.fade_out, shadow.getPendingTransitionExitAnimationResourceId());
		assertTrue(splash.isFinishing());
		// A second empty read shows that MainActivity was started only once.
		assertNull(shadow.getNextStartedActivity());

		// On to the store page.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		WebView webView = main.findViewById(R.id.webview);
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://portal.store.example/home?openid="));
	}

	@Test
	public void offlineStartShowsTheToastAndStays() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is the offline state the splash is expected to detect.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = launch();

		assertEquals(splash.getString(R.string.msg_network_invalid), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		// The real-time sleep lets any worker thread post before the looper advances 5 seconds, so
		// a late start would still be caught.
		Thread.sleep(100);
		shadowOf(getMainLooper()).idleFor(5000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}
}
