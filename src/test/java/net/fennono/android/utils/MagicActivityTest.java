/*
 * Robolectric tests for MagicActivity built around a plain Activity, checking what each call
 * leaves in Robolectric's shadows. Button listeners record their name plus the which code into
 * clicks, so both the order of clicks and the button pressed can be asserted. The tests cover
 * toast durations, confirm and alert dialogs, the loading dialog called from a background thread,
 * the download listener's view intent, and exit.
 */
package net.fennono.android.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagicActivityTest {
	private Activity activity;
	private MagicActivity magic;
	/**
	 * JUnit creates a new test object for each method, so every test starts with an empty list.
	 */
	private final List<String> clicks = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		magic = new MagicActivity(activity);
	}

	private DialogInterface.OnClickListener listener(final String name) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the DialogInterface button constant, so a negative click on "no"
				// records "no-2".
				clicks.add(name + which);
			}
		};
	}

	@Test
	public void toastShortAndLong() {
		magic.toast("short");
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		magic.toast("long", true);
		assertEquals("long", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void confirmAndAlertCallTheirButtonListeners() {
		magic.confirm("Title", "Sure?", 0, "Yes", listener("ok"), "No", listener("no"));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(confirm).getTitle());
		assertEquals("Sure?", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The overload without a negative listener; only its positive button is clicked.
		magic.confirm("Title", "Sure?", 0, "Yes", listener("ok"), "No");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any click work posted to the main looper before clicks is checked.
		shadowOf(getMainLooper()).idle();
		assertEquals(List.of("no" + DialogInterface.BUTTON_NEGATIVE, "ok" + DialogInterface.BUTTON_POSITIVE), clicks);

		magic.alert("Note", "Done", 0, "OK", listener("alert"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Note", shadowOf(alert).getTitle());
		assertEquals("Done", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// Third entry, after the two confirm clicks.
		assertEquals("alert" + DialogInterface.BUTTON_POSITIVE, clicks.get(2));
		assertFalse(alert.isShowing());
	}

	@Test
	public void loadingIsShownReplacedAndClosedFromAnyThread() throws Exception {
		// Called off the main thread. The dialog shows only after the main looper is idled, so
		// loading must hand its work to the main thread.
		Thread script = new Thread(() -> magic.loading("Wait", "first"));
		script.start();
		script.join();
		shadowOf(getMainLooper()).idle();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());

		// A second call replaces the dialog: the first is dismissed and a new one is shown.
		magic.loading("Wait", "second");
		shadowOf(getMainLooper()).idle();
		Dialog second = ShadowDialog.getLatestDialog();
		assertNotSame(first, second);
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());

		// The no-argument form closes the current dialog.
		magic.loading();
		shadowOf(getMainLooper()).idle();
		assertFalse(second.isShowing());
	}

	@Test
	public void downloadListenerHandsTheUrlToActionView() {
		// Only the URL matters here; it must come back as the data of an ACTION_VIEW intent.
		magic.getDownloadListener().onDownloadStart("https://portal.store.example/a.pdf", "agent", "", "application/pdf", 10);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://portal.store.example/a.pdf"), view.getData());
	}

	@Test
	public void exitFinishesTheActivity() {
		magic.exit();
		assertTrue(activity.isFinishing());
	}
}
