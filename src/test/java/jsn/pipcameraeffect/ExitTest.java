/*
 * Checks the exit screen against the app lists that Splash reads from assets/apps.json: the grid
 * of tiles with their names, icons and links, the more button with and without a network, the yes,
 * no and back buttons, and the image shown when the list is empty. The lists are static, so each
 * test but the last runs Splash first to refill them, and the last clears them itself.
 */
package jsn.pipcameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The exit screen, with the apps that Splash reads from its file. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	/**
	 * Splash's onCreate calls loadApps, which clears and refills Splash.apps and Splash.moreApps,
	 * so Exit must be built after it to see filled lists.
	 */
	private Activity startExit() {
		Robolectric.buildActivity(Splash.class).setup();
		return Robolectric.buildActivity(Exit.class).setup().get();
	}

	@Test
	public void gridShowsTheAppsAndOpensTheirLinks() throws Exception {
		Activity exit = startExit();
		GridView grid = (GridView) exit.findViewById(R.id.list_exit);
		assertEquals(View.GONE, exit.findViewById(R.id.iv_exit).getVisibility());
		// Expects three entries in the asset file, one tile each.
		assertEquals(3, grid.getChildCount());
		ImageView icon = (ImageView) grid.getChildAt(1).findViewById(R.id.appicon);
		// Picasso hands its results on in timed batches, so the clock has to move on too.
		for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertNotNull(icon.getDrawable());
		assertEquals(Splash.moreApps.get(1).get(Splash.appNameKey),
				((TextView) grid.getChildAt(1).findViewById(R.id.appname)).getText().toString());

		// Clicking position 1 should open the link of moreApps' second entry, the same entry whose
		// name the tile shows.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent view = shadowOf(exit).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Splash.moreApps.get(1).get(Splash.appLinkKey), view.getDataString());

		exit.findViewById(R.id.btnmore).performClick();
		// The more button here takes the account link from apps, the first entry.
		assertEquals(Splash.apps.get(0).get(Splash.accountLinkKey),
				shadowOf(exit).getNextStartedActivity().getDataString());
	}

	@Test
	public void moreWithoutNetworkOnlyToasts() {
		Activity exit = startExit();
		ConnectivityManager manager = (ConnectivityManager) exit.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen must only toast and start no activity.
		shadowOf(manager).setActiveNetworkInfo(null);
		exit.findViewById(R.id.btnmore).performClick();
		assertEquals("No Internet Conection Available", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(exit).getNextStartedActivity());
	}

	@Test
	public void yesAndNoCloseTheScreenAndBackDoesNot() {
		Activity exit = startExit();
		// Back alone must leave the screen open; only yes or no finish it.
		exit.onBackPressed();
		assertTrue(!exit.isFinishing());
		exit.findViewById(R.id.btnyes).performClick();
		assertTrue(exit.isFinishing());

		Activity other = startExit();
		other.findViewById(R.id.btnno).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void emptyListShowsTheImageInsteadOfTheGrid() {
		// Only apps is cleared and Splash is not run, so the list is empty when Exit reads it and
		// the image shows in place of the grid.
		Splash.apps.clear();
		Activity exit = Robolectric.buildActivity(Exit.class).setup().get();
		assertEquals(View.VISIBLE, exit.findViewById(R.id.iv_exit).getVisibility());
		assertEquals(View.GONE, exit.findViewById(R.id.list_exit).getVisibility());
	}
}
