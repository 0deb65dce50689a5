/*
 * Draws a stack of drawable items and lets touch gestures move them through a TouchTracker that
 * calls back through the TouchListener methods. Those methods cast the tracker's Object targets to
 * SortableItem and forward them: hit testing searches from the top item down, and selection moves
 * the item to the end of the list so it draws last. Applying a transform redraws only when the
 * item reports a change. canTransform answers false for every point and item. New items load at
 * the view centre, and the last item can be removed.
 */
package jsn.pipcameraeffect;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PhotoSortrView123 extends View implements TouchTracker.TouchListener {
    Context context;
    private int screenWidth;
    private int screenHeight;
    /**
     * Holds DrawableItem objects; list order is draw order, and the last item is on top.
     */
    private ArrayList items = new ArrayList();
    private TouchTracker touchTracker = new TouchTracker<>(this);
    /**
     * Bit flags read in reportItemTransform. Value 1 sets the flag passed with the angle. Value 2
     * clears the flag passed with the averaged scale and sets the one passed with the separate x
     * and y scales. With the default 1, the call passes true, the average, false, scaleX, scaleY,
     * true, angle.
     */
    private int touchMode = 1;
    /**
     * Copy of the last point given to transformItem or bringToFront.
     */
    private TouchTracker.TouchPoint touchPoint = new TouchTracker.TouchPoint();

    public boolean transformItem(SortableItem item, TouchTracker.TransformListener listener, TouchTracker.TouchPoint p) {
        touchPoint.set(p);
        // The cast requires every item to be a DrawableItem. The view is redrawn only when
        // applyTransform reports a change.
        boolean change = ((DrawableItem)item).applyTransform(listener);
        if (change)
            invalidate();
        return change;
    }

    public boolean canTransformItem(TouchTracker.TouchPoint p, SortableItem item) {
        return false;
    }


    public void bringToFront(SortableItem item, TouchTracker.TouchPoint p) {
        touchPoint.set(p);
        if (item != null)
        {
            // Removing and then adding moves the item to the end, so it draws last and findItemAt
            // finds it first. A null target only causes a redraw.
            items.remove(item);
            items.add(item);
        }
        invalidate();
    }

    public void reportItemTransform(SortableItem item, TouchTracker.TransformListener listener) {
        // The uniform scale passed is the mean of the two, for example scaleX 1.2 and scaleY 0.8
        // give 1.0.
        listener.setTransform(item.getCenterX(), item.getCenterY(), (touchMode & 2) == 0, (item.getScaleX() + item.getScaleY()) / 2.0F, (touchMode & 2) != 0, item.getScaleX(), item.getScaleY(), (touchMode & 1) != 0, item.getAngle());
    }

    public SortableItem findItemAt(TouchTracker.TouchPoint p) {
        float x = p.getX();
        float y = p.getY();
        // Searches from the end, so where items overlap the topmost one wins; returns null when no
        // item contains the point.
        for (int n = items.size() - 1; n >= 0; --n)
        {
            DrawableItem item = (DrawableItem)items.get(n);
            if (item.containsPoint(x, y))
                return item;
        }
        return null;
    }

    @Override
    public Object hitTest(TouchTracker.TouchPoint p) {
        return findItemAt(p);
    }

    @Override
    public boolean canTransform(TouchTracker.TouchPoint p, Object target) {
        return canTransformItem(p, (SortableItem)target);
    }

    @Override
    public boolean transformObject(Object target, TouchTracker.TransformListener listener, TouchTracker.TouchPoint p) {
        return transformItem((SortableItem)target, listener, p);
    }

    @Override
    public void selectItem(Object target, TouchTracker.TouchPoint p) {
        bringToFront((SortableItem)target, p);
    }

    @Override
    public void reportTransform(Object target, TouchTracker.TransformListener listener) {
        reportItemTransform((SortableItem)target, listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int n = items.size();

        for (int i = 0; i < n; ++i)
        {
            SortableItem item = (SortableItem)items.get(i);
            item.draw(canvas);
        }
    }


    /**
     * Constructor.
     * @param context Context used by the object.
     */
    public PhotoSortrView123(Context context)
    {
        this(context, null);
    }

    /**
     * Constructor.
     * @param context Context used by the object.
     * @param attrs Set of attributes.
     */
    public PhotoSortrView123(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     * @param context Context used by the object.
     * @param attrs Set of attributes.
     * @param defStyle Default style set.
     */
    public PhotoSortrView123(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }


    /**
     * Initialize the class instance.
     * @param c Context.
     */
    private void initialize(Context c)
    {
        context = c;
        Resources r = c.getResources();

        setBackgroundColor(Color.TRANSPARENT);

        DisplayMetrics dm = r.getDisplayMetrics();
        // Orders the display sizes by the current orientation. In landscape the width gets the
        // larger value, so 1080 and 1920 give width 1920 and height 1080; portrait gives the
        // reverse.
        screenWidth = r.getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE ?
                Math.max(dm.widthPixels, dm.heightPixels):
                Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = r.getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE ?
                Math.min(dm.widthPixels, dm.heightPixels):
                Math.max(dm.widthPixels, dm.heightPixels);
    }

    public void addItem(Context ctx, Drawable img) {
        Resources r = ctx.getResources();
        items.add(new DrawableItem(img, r));
        // Integer division happens before widening, so a width of 1081 gives x = 540.0. Before the
        // first layout, getWidth and getHeight are 0, so the item loads at 0,0.
        float x = getWidth() / 2;
        float y = getHeight() / 2;

        // place the new item at the centre of the view
        ((SortableItem)items.get(items.size() - 1)).load(ctx,x, y);

        invalidate();
    }

    public void removeLast() {
        // On an empty list, remove(-1) throws and the catch ignores it, so the call does nothing.
        try {
            int index = items.size()-1;
            items.remove(index);
            invalidate();
        }catch (Exception e){
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling, including the return value, comes from the tracker.
        return touchTracker.handleTouch(event);
    }
}
