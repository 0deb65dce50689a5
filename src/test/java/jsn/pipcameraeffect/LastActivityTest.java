/*
 * Checks the final screen on a 300 by 200 red picture set as AdManager.thumbBitmap: text added in
 * a chosen font and colour, hit tests on the placed text, saving into the creations folder with a
 * media scan and a move to Share_activity, a save that cannot write, sharing, the more link and
 * going home. Splash runs first so its app lists are filled for the more button.
 */
package jsn.pipcameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The final screen: text on the picture, save, share, more and home. */
@RunWith(RobolectricTestRunner.class)
public class LastActivityTest {

	/**
	 * A solid red picture lets the save check tell the picture's pixels from the text's by colour
	 * alone.
	 */
	private Activity startLast() {
		Robolectric.buildActivity(Splash.class).setup();
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		AdManager.thumbBitmap = picture;
		return Robolectric.buildActivity(Last_activity.class).setup().get();
	}

	/**
	 * Opens the text dialog, types the text and taps the font tile at the given index; idling the
	 * main looper runs what the tap posts before the caller checks.
	 */
	private static void addText(Activity last, String text, int font) {
		last.findViewById(R.id.ivtext).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtText)).setText(text);
		GridView fonts = (GridView) dialog.findViewById(R.id.list);
		// Fourteen tiles, one per font file handed to FontAdapter.
		assertEquals(14, fonts.getAdapter().getCount());
		fonts.performItemClick(null, font, font);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Asks the sorter for the item under a point; only x and y are set, leaving count at zero.
	 */
	private static SortableItem itemAt(Activity last, float x, float y) {
		TouchTracker.TouchPoint point = new TouchTracker.TouchPoint();
		point.x = x;
		point.y = y;
		return ((PhotoSortrView123) last.findViewById(R.id.photosortr123)).findItemAt(point);
	}

	@Test
	public void textTakesTheFontAndColourAndIsSavedWithThePicture() throws Exception {
		Activity last = startLast();
		last.findViewById(R.id.ivtext).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bcolor).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) ((LinearLayout) shadowOf(picker).getView()).getChildAt(1)).setProgress(240);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Empty text only toasts "Add Text" and places nothing, so the centre hits no item.
		addText(last, "", 0);
		assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
		PhotoSortrView123 sorter = (PhotoSortrView123) last.findViewById(R.id.photosortr123);
		// New text is expected to land at the sorter's centre.
		float x = sorter.getWidth() / 2, y = sorter.getHeight() / 2;
		assertNull(itemAt(last, x, y));

		addText(last, "Hi", 2);
		Paint paint = new Paint();
		paint.setTextSize(100);
		paint.setTypeface(Typeface.createFromAsset(last.getAssets(), "c.ttf"));
		// Measures "Hi" at the size and font tile 2 is expected to use; half the rounded width is
		// the reach from the centre to the right edge. If it measured 101.3, (int) 101.8 is 101
		// and half is 50, so x + 49 hits and x + 52 misses.
		int halfWidth = (int) (paint.measureText("Hi") + 0.5f) / 2;
		assertNotNull(itemAt(last, x + halfWidth - 1, y));
		assertNull(itemAt(last, x + halfWidth + 2, y));

		// Save writes the composed picture and records its path in AdManager.imagePath.
		last.findViewById(R.id.ivsave).performClick();
		File folder = MyCreationActivityTest.folder();
		File saved = new File(AdManager.imagePath);
		assertEquals(folder, saved.getParentFile());
		Bitmap image = BitmapFactory.decodeFile(saved.getPath());
		boolean red = false, blue = false;
		// Both the red picture and the blue text must be in the saved file.
		for (int i = 0; i < image.getWidth(); i++) {
			for (int j = 0; j < image.getHeight(); j++) {
				red |= image.getPixel(i, j) == Color.RED;
				blue |= image.getPixel(i, j) == Color.BLUE;
			}
		}
		assertTrue(red && blue);
		// The first broadcast must be a media scan of exactly the saved file.
		Intent scan = shadowOf(last.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
		assertEquals(Share_activity.class.getName(),
				shadowOf(last).getNextStartedActivity().getComponent().getClassName());

		// The remove button takes the text off again, so the centre hits nothing.
		last.findViewById(R.id.ivtextremove).performClick();
		assertNull(itemAt(last, x, y));
	}

	@Test
	public void saveThatCannotWriteSaysSoAndStaysHere() throws Exception {
		Activity last = startLast();
		File folder = MyCreationActivityTest.folder();
		// A plain file at the folder's path leaves nowhere to save, so save must toast "Save
		// Failed", broadcast no scan and start no screen.
		folder.getParentFile().mkdirs();
		folder.createNewFile();
		last.findViewById(R.id.ivsave).performClick();
		assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(last.getApplication()).getBroadcastIntents().isEmpty());
		assertNull(shadowOf(last).getNextStartedActivity());
	}

	@Test
	public void shareMoreAndHome() {
		Activity last = startLast();
		last.findViewById(R.id.ivshare).performClick();
		// Share writes the picture as "PIP Camera.jpg" in the creations folder and sends that file
		// as the stream inside a chooser.
		File shared = new File(MyCreationActivityTest.folder(), "PIP Camera.jpg");
		assertTrue(shared.length() > 0);
		Intent chooser = shadowOf(last).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));

		last.findViewById(R.id.ivmore123).performClick();
		// Here more takes the account link from moreApps' first entry, not from apps.
		assertEquals(Splash.moreApps.get(0).get(Splash.accountLinkKey),
				shadowOf(last).getNextStartedActivity().getDataString());

		// editBitmap is set first so the null check below proves home clears it.
		AdManager.editBitmap = AdManager.thumbBitmap;
		last.findViewById(R.id.ivhome_final).performClick();
		Intent home = shadowOf(last).getNextStartedActivity();
		assertEquals(Splash.class.getName(), home.getComponent().getClassName());
		// Home returns to Splash with CLEAR_TOP, and the screen does not finish itself.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertNull(AdManager.editBitmap);
		assertFalse(last.isFinishing());
	}
}
