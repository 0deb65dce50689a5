/*
 * Gets the launcher activity from the package manager, as the manifest sets it, and builds it with
 * that launch intent. Checks the app lists it fills and where its start button and Back lead.
 * Splash.apps and moreApps are static, so they are read off the class after setup.
 */
package jsn.pipcameraeffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from the launcher that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void launcherReadsTheAppsAndOpensTheGalleryAndExit() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("jsn.pipcameraeffect");
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();

		// Both lists hold three entries once setup has run.
		assertEquals(3, Splash.apps.size());
		assertEquals(3, Splash.moreApps.size());
		assertEquals("Sample Frames", Splash.apps.get(0).get(Splash.appNameKey));
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio",
				Splash.moreApps.get(2).get(Splash.accountLinkKey));

		splash.findViewById(R.id.btnstart).performClick();
		assertEquals(MyCreationActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// Back is checked by the activity it starts next, the Exit screen.
		splash.onBackPressed();
		assertEquals(Exit.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
