/*
 * Runs a blocking task through ImageUtils.runWithProgress on a bare ProgressHost and drives the
 * host through its lifecycle, expecting the progress dialog to show while the work runs, hide when
 * the host stops, show again when it starts and close when it is destroyed.
 */
package eu.janmuller.android.simplecropimage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

/** The progress dialog follows its host while the work runs. */
@RunWith(RobolectricTestRunner.class)
public class ProgressHostTest {

	@Test
	public void dialogHidesWithTheHostShowsAgainAndClosesWithIt() throws Exception {
		ActivityController<ProgressHost> controller = Robolectric.buildActivity(ProgressHost.class).setup();
		// The latch keeps the task blocked until the end, so each dialog state seen comes from the
		// host's lifecycle and never from the work finishing.
		final CountDownLatch release = new CountDownLatch(1);
		ImageUtils.runWithProgress(controller.get(), null, "Saving", new Runnable() {
			@Override
			public void run() {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}
		}, new Handler());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// Stopping the host makes ProgressHost tell its listeners onStop, which is what should
		// hide the dialog.
		controller.pause().stop();
		assertFalse(dialog.isShowing());
		controller.start().resume();
		assertTrue(dialog.isShowing());
		controller.pause().stop().destroy();
		assertFalse(dialog.isShowing());
		// The worker is let go only after every check, so its thread can end.
		release.countDown();
	}
}
