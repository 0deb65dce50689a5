package jsn.pipcameraeffect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A drawable placed on PhotoSortrView123. It is loaded at a scale that fits it into the screen
 * width, never larger than its own size.
 */
public class DrawableItem implements SortableItem {
	private final Drawable drawable;
	private final int width, height, screenWidth;
	private float centerX, centerY, scaleX = 1, scaleY = 1, angle;

	public DrawableItem(Drawable drawable, Resources res) {
		this.drawable = drawable;
		width = drawable.getIntrinsicWidth();
		height = drawable.getIntrinsicHeight();
		screenWidth = res.getDisplayMetrics().widthPixels;
		drawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
	}

	@Override
	public void load(Context context, float x, float y) {
		centerX = x;
		centerY = y;
		scaleX = scaleY = Math.min(1f, screenWidth / (float) width);
		angle = 0;
	}

	/**
	 * Takes the centre, the scale the update flags pick and the angle; true when any changed.
	 */
	public boolean applyTransform(TouchTracker.TransformListener t) {
		float newScaleX = t.updateScaleXY ? t.scaleX : t.updateScale ? t.scale : scaleX;
		float newScaleY = t.updateScaleXY ? t.scaleY : t.updateScale ? t.scale : scaleY;
		float newAngle = t.updateAngle ? t.angle : angle;
		boolean change = t.centerX != centerX || t.centerY != centerY || newScaleX != scaleX
				|| newScaleY != scaleY || newAngle != angle;
		centerX = t.centerX;
		centerY = t.centerY;
		scaleX = newScaleX;
		scaleY = newScaleY;
		angle = newAngle;
		return change;
	}

	/**
	 * Turns the point back into the item's own frame and checks it against the scaled bounds.
	 */
	public boolean containsPoint(float x, float y) {
		float dx = x - centerX, dy = y - centerY;
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double localX = dx * cos + dy * sin;
		double localY = -dx * sin + dy * cos;
		return Math.abs(localX) <= width * scaleX / 2 && Math.abs(localY) <= height * scaleY / 2;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		drawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public float getCenterX() {
		return centerX;
	}

	@Override
	public float getCenterY() {
		return centerY;
	}

	@Override
	public float getScaleX() {
		return scaleX;
	}

	@Override
	public float getScaleY() {
		return scaleY;
	}

	@Override
	public float getAngle() {
		return angle;
	}
}
