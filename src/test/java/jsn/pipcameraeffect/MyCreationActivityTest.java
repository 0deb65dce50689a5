/*
 * Checks the creation gallery over the folder named by AdManager.appTitle on external storage: the
 * placeholder when it is empty, listing, opening and deleting saved pictures, and the chain from
 * picking a picture through CropImage and Edit_activity. The crop part follows the result codes
 * and the bitmaps handed on through AdManager, and waits on CropImage's worker thread where save
 * runs. savePicture and folder are shared with LastActivityTest.
 */
package jsn.pipcameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

/** The creation gallery, the cropper it opens and the editor step after it. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

	/**
	 * Writes a blank bitmap of the given size as PNG data, making the parent folders first; the
	 * .jpg names used below still decode, as BitmapFactory reads the content.
	 */
	static File savePicture(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * The folder Last_activity is expected to save into, as LastActivityTest checks.
	 */
	static File folder() {
		return new File(Environment.getExternalStorageDirectory(), AdManager.appTitle);
	}

	@Test
	public void emptyFolderShowsThePlaceholder() {
		Activity gallery = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.img_mycreation).getVisibility());
		// No files means a grid with no tiles.
		assertEquals(0, ((GridView) gallery.findViewById(R.id.grv_mycreation)).getCount());
	}

	@Test
	public void listsOpensAndDeletesSavedPictures() throws Exception {
		File first = savePicture(new File(folder(), "a.jpg"), 40, 30);
		File second = savePicture(new File(folder(), "b.jpg"), 40, 30);
		Activity gallery = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.grv_mycreation);
		assertEquals(View.GONE, gallery.findViewById(R.id.img_mycreation).getVisibility());
		assertEquals(2, grid.getChildCount());
		String firstName = caption(grid, 0);
		// The grid order is not assumed: the first tile's caption decides which file gets opened
		// and deleted, and the other file is the one kept.
		File kept = firstName.equals("a.jpg") ? second : first;

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent share = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Share_activity.class.getName(), share.getComponent().getClassName());
		// Opening a tile must store that file's path in AdManager.imagePath before showing
		// Share_activity.
		assertEquals(new File(folder(), firstName).getPath(), AdManager.imagePath);

		grid.getChildAt(0).findViewById(R.id.delete).performClick();
		// Deleting asks first; the positive button confirms, and the idle lets the changed grid
		// lay out before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(folder(), firstName).exists());
		assertTrue(kept.exists());
		assertEquals(1, grid.getChildCount());
		assertEquals(kept.getName(), caption(grid, 0));
	}

	private static String caption(GridView grid, int position) {
		return ((TextView) grid.getChildAt(position).findViewById(R.id.textview)).getText().toString();
	}

	@Test
	public void pickedPictureIsCroppedToThreeByFourAndEdited() throws Exception {
		ActivityController<MyCreationActivity> controller = Robolectric.buildActivity(MyCreationActivity.class).setup();
		MyCreationActivity gallery = controller.get();
		gallery.findViewById(R.id.fab).performClick();
		IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		// 400 by 300 is wider than 3:4, since 400 * 4 = 1600 exceeds 300 * 3 = 900, so
		// CropImage.save takes width 300 * 3 / 4 = 225 and keeps height 300, the size checked
		// below.
		File picked = savePicture(new File(gallery.getCacheDir(), "picked.png"), 400, 300);
		shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(gallery).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		// The gallery starts the cropper with request code 3.
		assertEquals(3, crop.requestCode);

		// Cancel leaves the gallery where it was.
		shadowOf(gallery).clearNextStartedActivities();
		// Discard only finishes, so the result code stays RESULT_CANCELED, and the gallery handed
		// that result starts nothing.
		CropImage cancelled = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		cancelled.findViewById(R.id.discard).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		shadowOf(gallery).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(gallery).getNextStartedActivity());

		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		cropper.findViewById(R.id.save).performClick();
		// Save compresses on a worker and posts setResult and finish to the main thread, so the
		// loop sleeps for the worker and idles the looper for the posted step, for about two
		// seconds at most.
		for (int i = 0; i < 100 && !cropper.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		Intent result = shadowOf(cropper).getResultIntent();
		// IMAGE_PATH in the result names the file CropImage overwrote with the cropped JPEG.
		String path = result.getStringExtra(CropImage.IMAGE_PATH);
		Bitmap cropped = BitmapFactory.decodeFile(path);
		assertEquals(225, cropped.getWidth());
		assertEquals(300, cropped.getHeight());

		// An OK result should load the cropped picture into AdManager.editBitmap and open
		// Edit_activity.
		shadowOf(gallery).receiveResult(crop.intent, Activity.RESULT_OK, result);
		Intent edit = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Edit_activity.class.getName(), edit.getComponent().getClassName());
		assertEquals(225, AdManager.editBitmap.getWidth());

		Activity editor = Robolectric.buildActivity(Edit_activity.class, edit).setup().get();
		editor.findViewById(R.id.btnnext).performClick();
		assertEquals(Last_activity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		// Next hands the same bitmap on as thumbBitmap, the picture Last_activity shows.
		assertEquals(AdManager.editBitmap, AdManager.thumbBitmap);
	}
}
