/*
 * Static bitmap and UI helpers: map the display's rotation constant to degrees, rotate a bitmap,
 * fit a bitmap to a target size, run a Runnable on a worker thread behind a modal progress dialog,
 * and close a Closeable while ignoring errors. runWithProgress hands the dialog to the nested
 * ProgressTask, which registers with the ProgressHost so host start, stop and finish events show,
 * hide or dismiss it, and which posts the dismissal through the given Handler once the task ends.
 */
package eu.janmuller.android.simplecropimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

import java.io.Closeable;

public class ImageUtils {

	@SuppressLint("NewApi")
	public static int getDisplayRotation(Activity pContext) {
		int rotation = pContext.getWindowManager().getDefaultDisplay()
				.getRotation();

		switch (rotation) {
		case Surface.ROTATION_0:
			return 0;
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		}

		return 0;
	}

	public static Bitmap rotate(Bitmap b, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
				matrix, true);
	}

	public static Bitmap scaleAndCrop(Matrix pMatrix, Bitmap pSource,
			int pTargetWidth, int pTargetHeight, boolean scaleUp) {
		Bitmap dest;

		int deltaX = pSource.getWidth() - pTargetWidth;
		int deltaY = pSource.getHeight() - pTargetHeight;
		if (scaleUp || (deltaX >= 0 && deltaY >= 0)) {
			float scale;
			Matrix matrix;
			// The relatively shorter side is scaled to fill the target and the other overflows for
			// cropping: a 400x200 source for 100x100 has aspect 2 > 1, so scale = 100/200 = 0.5,
			// giving 200x100, then deltaX = 100 keeps columns 50 to 149.
			if (pSource.getWidth() / (float) pSource.getHeight() > pTargetWidth
					/ (float) pTargetHeight) {
				scale = pTargetHeight / (float) pSource.getHeight();
				// Factors within [0.9, 1] skip resampling and only crop, e.g. 105x105 into 100x100
				// gives about 0.952; otherwise the caller's matrix is overwritten by setScale.
				if (scale < 0.9F || scale > 1F) {
					matrix = pMatrix;
					matrix.setScale(scale, scale);
				} else {
					matrix = null;
				}
			} else {
				scale = pTargetWidth / (float) pSource.getWidth();
				if (scale < 0.9F || scale > 1F) {
					matrix = pMatrix;
					matrix.setScale(scale, scale);
				} else {
					matrix = null;
				}
			}

			Bitmap scaledSource;
			if (matrix != null) {
				scaledSource = Bitmap.createBitmap(pSource, 0, 0, 
						pSource.getWidth(), pSource.getHeight(), matrix, true);
			} else {
				scaledSource = pSource;
			}

			deltaX = Math.max(0, scaledSource.getWidth() - pTargetWidth);
			deltaY = Math.max(0, scaledSource.getHeight() - pTargetHeight);
			dest = Bitmap.createBitmap(scaledSource, deltaX / 2, deltaY / 2, pTargetWidth,
					pTargetHeight);

			// the intermediate scaled copy is no longer needed
			if (scaledSource != pSource) {
				scaledSource.recycle();
			}
		} else {
			dest = Bitmap.createBitmap(pTargetWidth, pTargetHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(dest);
			// For a 50x300 source into 100x100: deltaX = -50 and deltaY = 200, so the source rect
			// is (0,100)-(50,200), and destinationX = 25 places it at (25,0)-(75,100); the
			// uncovered sides of the fresh ARGB_8888 bitmap stay transparent.
			int sourceX = Math.max(0, deltaX / 2);
			int sourceY = Math.max(0, deltaY / 2);
			Rect source = new Rect(sourceX, sourceY, sourceX
					+ Math.min(pTargetWidth, pSource.getWidth()), sourceY
					+ Math.min(pTargetHeight, pSource.getHeight()));
			int destinationX = (pTargetWidth - source.width()) / 2;
			int destinationY = (pTargetHeight - source.height()) / 2;
			Rect destination = new Rect(destinationX, destinationY, pTargetWidth
					- destinationX, pTargetHeight - destinationY);
			canvas.drawBitmap(pSource, source, destination, null);
		}

		return dest;
	}

	public static void runWithProgress(ProgressHost pProgressHost,
			String pTitle, String pMessage, Runnable pTask, Handler pHandler) {

		// Indeterminate and not cancelable, so it stays up until ProgressTask hides or dismisses
		// it.
		ProgressDialog progressDialog = ProgressDialog.show(pProgressHost,
				pTitle, pMessage, true, false);

		Thread thread = new Thread(new ProgressTask(pProgressHost, pTask,
				progressDialog, pHandler));
		thread.start();
	}

	private static class ProgressTask extends ProgressHost.ProgressListener
			implements Runnable {

		private final Runnable task;

		private final ProgressHost host;

		private final Handler handler;

		private final Runnable dismissAction = new Runnable() {

			@Override
			public void run() {
				host.onFinish(ProgressTask.this);

				if (ProgressTask.this.progressDialog.getWindow() != null) {
					ProgressTask.this.progressDialog.dismiss();
				}
			}
		};

		private final ProgressDialog progressDialog;

		public ProgressTask(ProgressHost pProgressHost, Runnable pTask,
				ProgressDialog pProgressDialog, Handler pHandler) {
			this.host = pProgressHost;
			this.progressDialog = pProgressDialog;
			this.task = pTask;

			this.host.addListener(this);

			this.handler = pHandler;
		}

		@Override
		public void onFinish(ProgressHost pSender) {
			this.dismissAction.run();
			// Runs the dismissal now and removes any copy already queued by run, so the queued
			// copy does not execute it a second time.
			this.handler.removeCallbacks(this.dismissAction);
		}

		@Override
		public void onStart(ProgressHost pSender) {
			this.progressDialog.show();
		}

		@Override
		public void onStop(ProgressHost pSender) {
			this.progressDialog.hide();
		}

		@Override
		public void run() {
			try {
				this.task.run();
			} finally {				
				// In finally so the dismissal is queued even when the task throws; posting moves
				// it from the worker thread onto the Handler's thread.
				this.handler.post(this.dismissAction);
			}
		}
	}

	public static void closeSilently(Closeable pCloseable) {
		if (pCloseable != null) {
			try {
				pCloseable.close();
			} catch (Throwable t) {
			}
		}
	}

}
