package eu.janmuller.android.simplecropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jsn.pipcameraeffect.R;

/**
 * Crop screen: shows the picture at IMAGE_PATH, and Save writes its centred ASPECT_X:ASPECT_Y
 * region back to that file and returns RESULT_OK with IMAGE_PATH. Cancel and Back return
 * RESULT_CANCELED and leave the file as it was.
 */
public class CropImage extends ProgressHost {
	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	private final Handler handler = new Handler();
	private String imagePath;
	private Bitmap bitmap;
	private int aspectX, aspectY;
	private boolean scaleUp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);

		Intent intent = getIntent();
		imagePath = intent.getStringExtra(IMAGE_PATH);
		scaleUp = intent.getBooleanExtra(SCALE, true);
		aspectX = intent.getIntExtra(ASPECT_X, 1);
		aspectY = intent.getIntExtra(ASPECT_Y, 1);

		bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			finish();
			return;
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Cuts the largest region of the aspect ratio that fits the picture, on a worker thread
	 * behind a progress dialog. A failed write returns RESULT_CANCELED.
	 */
	private void save() {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width * aspectY > height * aspectX) {
			width = height * aspectX / aspectY;
		} else {
			height = width * aspectY / aspectX;
		}
		final int targetWidth = width;
		final int targetHeight = height;

		ImageUtils.runWithProgress(this, null, getString(R.string.saving), new Runnable() {
			@Override
			public void run() {
				Bitmap cropped = ImageUtils.scaleAndCrop(new Matrix(), bitmap, targetWidth,
						targetHeight, scaleUp);
				Intent result = null;
				OutputStream output = null;
				try {
					output = new FileOutputStream(imagePath);
					if (cropped.compress(Bitmap.CompressFormat.JPEG, 90, output)) {
						result = new Intent().putExtra(IMAGE_PATH, imagePath);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					ImageUtils.closeSilently(output);
				}
				final Intent data = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						setResult(data == null ? RESULT_CANCELED : RESULT_OK, data);
						finish();
					}
				});
			}
		}, handler);
	}
}
