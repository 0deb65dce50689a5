/*
 * Opens the share screen on a saved picture and checks what it shows and which intents its buttons
 * start, using Robolectric's package manager and toast shadows. startShare writes a 40 by 30 JPEG
 * and puts its path in the static AdManager.imagePath before the activity is built. It then runs
 * the activity through setup, and the tests expect the screen to show that path.
 */
package jsn.pipcameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

/** The share screen on a saved picture. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	private Activity startShare() throws Exception {
		File picture = MyCreationActivityTest.savePicture(new File(MyCreationActivityTest.folder(), "saved.jpg"), 40, 30);
		AdManager.imagePath = picture.getPath();
		return Robolectric.buildActivity(Share_activity.class).setup().get();
	}

	@Test
	public void showsThePictureAndSharesItToEachApp() throws Exception {
		Activity share = startShare();
		assertNotNull(((ImageView) share.findViewById(R.id.imgphoto)).getDrawable());
		assertEquals(AdManager.imagePath, ((TextView) share.findViewById(R.id.text_path)).getText().toString());

		int[] buttons = { R.id.img_fb, R.id.img_twitter, R.id.img_instagram };
		String[] packages = { "com.facebook.katana", "com.twitter.android", "com.instagram.android" };
		String[] names = { "Facebook", "Twitter", "Instagram" };
		ShadowPackageManager packageManager = shadowOf(share.getPackageManager());
		// Each button is clicked first while its app is absent, which must give a toast. It is
		// clicked again after the app's package and a send activity are registered. Packages added
		// in earlier turns stay installed.
		for (int i = 0; i < 3; i++) {
			share.findViewById(buttons[i]).performClick();
			assertEquals(names[i] + " is not installed...", ShadowToast.getTextOfLatestToast());

			PackageInfo info = new PackageInfo();
			info.packageName = packages[i];
			packageManager.installPackage(info);
			ResolveInfo resolve = new ResolveInfo();
			resolve.activityInfo = new ActivityInfo();
			resolve.activityInfo.packageName = packages[i];
			resolve.activityInfo.name = packages[i] + ".ShareActivity";
			resolve.activityInfo.applicationInfo = info.applicationInfo;
			// Robolectric hands this ResolveInfo back only for an intent that matches this
			// ACTION_SEND with type image/png. The click therefore finds the app only if it looks
			// up that same action and type.
			packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), resolve);

			share.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the intent off the shadow's queue, so each turn checks
			// only its own click.
			Intent sent = shadowOf(share).getNextStartedActivity();
			assertEquals(packages[i] + ".ShareActivity", sent.getComponent().getClassName());
			assertEquals(Uri.fromFile(new File(AdManager.imagePath)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		}

		share.findViewById(R.id.img_more).performClick();
		// The More button's started intent carries the send intent inside EXTRA_INTENT, as a
		// chooser does. The path is checked on that inner intent.
		Intent more = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, more.getAction());
		assertEquals(Uri.fromFile(new File(AdManager.imagePath)), more.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backAndHomeCloseTheScreen() throws Exception {
		Activity share = startShare();
		share.findViewById(R.id.imgback_share).performClick();
		assertTrue(share.isFinishing());
		// A second screen is opened because the first is already finishing. startShare rewrites
		// the same saved.jpg for it.
		Activity other = startShare();
		other.findViewById(R.id.img_home).performClick();
		assertTrue(other.isFinishing());
	}
}
