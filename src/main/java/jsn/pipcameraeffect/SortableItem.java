package jsn.pipcameraeffect;

import android.content.Context;
import android.graphics.Canvas;

/**
 * An item of PhotoSortrView123: placed by its centre, scaled and turned (angle in radians) about
 * it.
 */
public interface SortableItem {
	float getCenterX();

	float getCenterY();

	float getScaleX();

	float getScaleY();

	float getAngle();

	void draw(Canvas canvas);

	/** Places the item with its centre at x, y. */
	void load(Context context, float x, float y);
}
