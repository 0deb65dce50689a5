/*
 * Drives PhotoSortrView123 with hand-built MotionEvents passed straight to onTouchEvent, then
 * checks where its items end up. touch turns x,y pairs into one event, itemAt asks the view which
 * item lies under a point, and addItem adds a blank bitmap as an item. The test's steps share one
 * view, so each step starts from the state the last one left.
 */
package jsn.pipcameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Touches on the text layer: select, drag, pinch and turn, and touches beside every item. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSortrView123Test {
	private final Context context = RuntimeEnvironment.getApplication();
	private final PhotoSortrView123 view = new PhotoSortrView123(context);

	/**
	 * Pointer ids follow the pair order, so the second pair is pointer 1. The POINTER_DOWN and
	 * POINTER_UP actions below name that pointer by index.
	 */
	private void touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private SortableItem itemAt(float x, float y) {
		TouchTracker.TouchPoint point = new TouchTracker.TouchPoint();
		point.x = x;
		point.y = y;
		return view.findItemAt(point);
	}

	private void addItem(int width, int height) {
		view.addItem(context, new BitmapDrawable(context.getResources(),
				Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void touchesSelectDragPinchAndTurnTheItemUnderThem() {
		// Both items are expected to start at the middle of this 300 by 300 view, (150, 150). The
		// drag below checks 150 + 30 = 180 and 150 + 20 = 170.
		view.layout(0, 0, 300, 300);
		addItem(100, 40);
		addItem(40, 40);
		// Only the 100-wide item reaches x 185; the 40-wide one ends 20 from the centre.
		SortableItem wide = itemAt(185, 150);
		SortableItem small = itemAt(150, 150);

		touch(MotionEvent.ACTION_DOWN, 185, 150);
		touch(MotionEvent.ACTION_UP, 185, 150);
		// After the tap, the view finds the wide item, not the small one, at the shared centre.
		assertSame(wide, itemAt(150, 150));

		touch(MotionEvent.ACTION_DOWN, 150, 150);
		touch(MotionEvent.ACTION_MOVE, 180, 170);
		touch(MotionEvent.ACTION_UP, 180, 170);
		assertEquals(180, wide.getCenterX(), 0.01);
		assertEquals(170, wide.getCenterY(), 0.01);

		// Two fingers twice as far apart and a quarter turn round: twice the size, turned by pi/2.
		touch(MotionEvent.ACTION_DOWN, 160, 170);
		// The two fingers start 40 apart on a level line, with their midpoint at (180, 170).
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 170, 200, 170);
		// The fingers are now 80 apart on a vertical line, so the distance doubles and the angle
		// goes from 0 to pi/2. The midpoint is still (180, 170), so the centre stays put.
		touch(MotionEvent.ACTION_MOVE, 180, 130, 180, 210);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180, 130, 180, 210);
		// One finger is left at (180, 130). Moving it 10 down takes the centre from 170 to 180.
		touch(MotionEvent.ACTION_MOVE, 180, 140);
		touch(MotionEvent.ACTION_UP, 180, 140);
		assertEquals(2, wide.getScaleX(), 0.001);
		assertEquals(2, wide.getScaleY(), 0.001);
		assertEquals(Math.PI / 2, wide.getAngle(), 0.001);
		assertEquals(180, wide.getCenterX(), 0.01);
		assertEquals(180, wide.getCenterY(), 0.01);

		// This drag starts away from both items and moves neither of them.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 60, 60);
		touch(MotionEvent.ACTION_UP, 60, 60);
		assertEquals(180, wide.getCenterX(), 0.01);
		assertEquals(150, small.getCenterX(), 0.01);
	}
}
