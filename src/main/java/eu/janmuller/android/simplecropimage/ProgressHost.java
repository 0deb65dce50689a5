package eu.janmuller.android.simplecropimage;

import android.app.Activity;

import java.util.ArrayList;

/**
 * An Activity that work behind a progress dialog runs on. It tells its listeners when it stops,
 * starts again and is destroyed, so the dialog hides, shows again, and closes with the screen.
 */
public class ProgressHost extends Activity {

	public static abstract class ProgressListener {
		public abstract void onFinish(ProgressHost pSender);

		public abstract void onStart(ProgressHost pSender);

		public abstract void onStop(ProgressHost pSender);
	}

	private final ArrayList<ProgressListener> listeners = new ArrayList<ProgressListener>();

	public void addListener(ProgressListener pListener) {
		if (!listeners.contains(pListener)) {
			listeners.add(pListener);
		}
	}

	/**
	 * Takes a finished listener off this host.
	 */
	public void onFinish(ProgressListener pListener) {
		listeners.remove(pListener);
	}

	// Each loop runs over a copy, since a finishing listener takes itself off the list.
	@Override
	protected void onStart() {
		super.onStart();
		for (ProgressListener listener : new ArrayList<ProgressListener>(listeners)) {
			listener.onStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (ProgressListener listener : new ArrayList<ProgressListener>(listeners)) {
			listener.onStop(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (ProgressListener listener : new ArrayList<ProgressListener>(listeners)) {
			listener.onFinish(this);
		}
	}
}
