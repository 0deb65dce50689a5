package jsn.pipcameraeffect;

import android.view.MotionEvent;

/**
 * Turns touch events into transforms of one item at a time. The first finger down picks the item
 * through the listener; one finger then drags it, and two fingers also scale it by the change in
 * their distance and turn it by the change in their angle. Each change of the finger count takes
 * the item's transform and the fingers as the new start, so the item does not jump.
 */
public class TouchTracker<T> {

	public interface TouchListener<T> {
		/** The item under the point, or null. */
		T hitTest(TouchPoint p);

		/** Whether a touch at p that misses every item may still move target. */
		boolean canTransform(TouchPoint p, T target);

		/** Moves target to the transform; true when it changed. */
		boolean transformObject(T target, TransformListener listener, TouchPoint p);

		/** Called with the item picked by a first finger, or null. */
		void selectItem(T target, TouchPoint p);

		/** Fills listener with target's current transform. */
		void reportTransform(T target, TransformListener listener);
	}

	/**
	 * The fingers of one event: with two, the point is their midpoint and dist and angle (in
	 * radians) are those of the line between them.
	 */
	public static class TouchPoint {
		float x, y, dist, angle;
		int count;

		public void set(TouchPoint p) {
			x = p.x;
			y = p.y;
			dist = p.dist;
			angle = p.angle;
			count = p.count;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		/** Reads the first two fingers of the event, leaving out the one at skipIndex. */
		void read(MotionEvent event, int skipIndex) {
			float[] xs = new float[2], ys = new float[2];
			count = 0;
			for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
				if (i != skipIndex) {
					xs[count] = event.getX(i);
					ys[count] = event.getY(i);
					count++;
				}
			}
			if (count == 2) {
				x = (xs[0] + xs[1]) / 2;
				y = (ys[0] + ys[1]) / 2;
				dist = (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
				angle = (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
			} else {
				x = xs[0];
				y = ys[0];
			}
		}
	}

	/**
	 * An item's transform: its centre, its scale (even, or separate in x and y) and its angle in
	 * radians. The update flags say which of them apply.
	 */
	public static class TransformListener {
		float centerX, centerY, scale, scaleX, scaleY, angle;
		boolean updateScale, updateScaleXY, updateAngle;

		public void setTransform(float centerX, float centerY, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle,
				float angle) {
			this.centerX = centerX;
			this.centerY = centerY;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}
	}

	private final TouchListener<T> listener;
	private final TouchPoint current = new TouchPoint();
	private final TouchPoint start = new TouchPoint();
	private final TransformListener startTransform = new TransformListener();
	private final TransformListener transform = new TransformListener();
	private T target;

	public TouchTracker(TouchListener<T> listener) {
		this.listener = listener;
	}

	public boolean handleTouch(MotionEvent event) {
		int action = event.getActionMasked();
		current.read(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			T hit = listener.hitTest(current);
			// A touch beside every item keeps the last item only where it may be moved from there.
			if (hit != null || target == null || !listener.canTransform(current, target)) {
				target = hit;
			}
			listener.selectItem(target, current);
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			if (target != null) {
				move();
			}
			break;
		}
		return true;
	}

	private void anchor() {
		start.set(current);
		if (target != null) {
			listener.reportTransform(target, startTransform);
		}
	}

	private void move() {
		TransformListener s = startTransform;
		float scale = s.scale, scaleX = s.scaleX, scaleY = s.scaleY, angle = s.angle;
		if (current.count == 2 && start.count == 2 && start.dist > 0) {
			float ratio = current.dist / start.dist;
			scale *= ratio;
			scaleX *= ratio;
			scaleY *= ratio;
			angle += current.angle - start.angle;
		}
		transform.setTransform(s.centerX + current.x - start.x, s.centerY + current.y - start.y,
				s.updateScale, scale, s.updateScaleXY, scaleX, scaleY, s.updateAngle, angle);
		listener.transformObject(target, transform, current);
	}
}
