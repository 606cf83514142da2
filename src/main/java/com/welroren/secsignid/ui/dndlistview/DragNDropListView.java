/*
 * ListView that, in edit mode, lets the user drag a row and reports the source and target
 * positions to a DropListener. During a drag, onTouchEvent snapshots the touched row into a bitmap
 * and shows it in an ImageView added to the WindowManager. It then moves that image with each MOVE
 * event through updateDragImage and removes it through removeDragImage when the gesture ends.
 * Touches that start near the left or right edge, gestures outside edit mode and short taps are
 * passed to the normal ListView handling.
 */
package com.welroren.secsignid.ui.dndlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import dragdrop.DragListener;
import dragdrop.DropListener;

import app.log.AppUtils;

public class DragNDropListView extends ListView
{
    /**
     * Floating copy of the dragged row, added to the window as a separate view. It is null
     * whenever no drag image is shown.
     */
    public ImageView dragImage;
    /**
     * Adapter position of the dragged row, or INVALID_POSITION when the first move was not over a
     * row.
     */
    public int dragFromPosition;
    public int dropPosition;
    /**
     * Y of the ACTION_DOWN that started the drag. It is used to tell a tap from a drag.
     */
    public int downY;
    /**
     * Difference between the touch y and the image's window y. It combines the finger's offset
     * inside the row with the list's offset on screen.
     */
    public int dragOffset;
    /**
     * Set on a qualifying ACTION_DOWN and cleared by the action that ends the gesture. While it is
     * set, this view consumes the events.
     */
    public boolean dragging;

    public DropListener dropListener;
    public DragListener dragListener;
    public boolean editMode=false;

    public DragNDropListView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Moves the floating image so it follows the finger. With the example numbers of the
     * ACTION_MOVE branch, a move to local y 260 puts the image at 260 + 100 = 360.
     */
    public final void updateDragImage(final int y)
    {
        if (dragImage != null)
        {
            final WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) dragImage.getLayoutParams();
            wlp.x = 0;
            wlp.y = y - dragOffset;

            final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.updateViewLayout(dragImage, wlp);
        }
    }

    /**
     * Takes the row's child index, which is its adapter position minus the first visible position.
     * Nothing happens when no image is shown.
     */
    public final void removeDragImage(int position)
    {
        if (dragImage!=null)
        {
            getChildAt(position).setDrawingCacheEnabled(false);
            // show the dragged item again
            if (dragListener != null)
                getChildAt(position).setVisibility(View.VISIBLE);

            dragImage.setVisibility(GONE);
            final WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            // The image is detached from the window before the reference is cleared, so no overlay
            // stays on screen.
            wm.removeView(dragImage);
            dragImage.setImageDrawable(null);
            dragImage = null;
        }
    }

    public void setDropListener(final DropListener l)
    {
        dropListener = l;
    }

    public void setDragListener(final DragListener l)
    {
        dragListener = l;
    }

    public void setEditMode(final boolean yes)
    {
        editMode = yes;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev)
    {
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        // The side margin is a tenth of the width, capped at 100 px. A 720 px list gets 72 px, and
        // a 1200 px list gets 100 px.
        int largerPadding = 100;

        if(getWidth()/10<100)
        {
            largerPadding = getWidth()/10;
        }

        final boolean outside = x < largerPadding || x > (getWidth()-largerPadding);
        // A drag starts only on ACTION_DOWN in edit mode and away from both side margins. Touches
        // in the margins keep normal list behaviour.
        if (editMode && action == MotionEvent.ACTION_DOWN && !outside) dragging = true;

        if (!dragging) return super.onTouchEvent(ev);
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                downY=y;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                if (dragImage != null)
                {
                    updateDragImage(y);
                }
                else
                {
                    // The first MOVE of a drag picks the row under the finger and builds the
                    // floating image. Later MOVEs only reposition it.
                    final int itemNumber = pointToPosition(x, y);
                    dragFromPosition = itemNumber;
                    if (itemNumber != ListView.INVALID_POSITION)
                    {
                        final int itemPosition = itemNumber - getFirstVisiblePosition();

                        // Example: a touch at local y 250 on a row whose top is 200 gives 50. A
                        // raw y of 400 then subtracts 150, for a dragOffset of -100, so the
                        // image's window y of 350 matches the row's top on screen.
                        dragOffset = y-getChildAt(itemPosition).getTop();
                        dragOffset-= (((int)ev.getRawY()) - y);
                        removeDragImage(itemPosition);

                        final View item = getChildAt(itemPosition);

                        if (item != null)
                        {
                            // The drawing cache provides the row's current pixels for the bitmap
                            // below.
                            item.setDrawingCacheEnabled(true);
                            // hide the item while its image is dragged
                            if (dragListener != null)
                                item.setVisibility(View.INVISIBLE);
                            Bitmap bmp = Bitmap.createBitmap(item.getDrawingCache());

                            final WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                            wlp.gravity = Gravity.TOP;
                            wlp.x = 0;
                            wlp.y = y-dragOffset;
                            wlp.height=WindowManager.LayoutParams.WRAP_CONTENT;
                            wlp.width=WindowManager.LayoutParams.WRAP_CONTENT;
                            // NOT_TOUCHABLE lets touch events keep reaching the list under the
                            // image. NOT_FOCUSABLE keeps the image from taking focus.
                            wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                            wlp.format = PixelFormat.TRANSLUCENT;
                            wlp.windowAnimations = 0;
                            final Context context = getContext();
                            final ImageView v = new ImageView(context);
                            v.setImageBitmap(bmp);
                            final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                            wm.addView(v, wlp);

                            dragImage = v;
                        }

                        updateDragImage(y);
                    }
                }
                break;
            }

            // any other action ends the drag
            default:
            {
                // ACTION_UP, ACTION_CANCEL and any other non-DOWN, non-MOVE action end the drag.
                // They clear the drag flag, record the drop row and remove the image.
                dragging = false;
                dropPosition = pointToPosition(x, y);
                removeDragImage(dragFromPosition-getFirstVisiblePosition());

                int distanceBeteenPoints = Math.abs(downY-y);
                // A finger that ends less than 40 px from where it went down is treated as a tap.
                // For example, down at 300 and up at 330 is 30 px, so the event goes to ListView's
                // own click handling and no drop is reported.
                if(distanceBeteenPoints < 40){
                    AppUtils.logError("DragAndDropListView","ID hasn't moved much -> user wanted to click it");
                    super.onTouchEvent(ev);
                    break;
                }

                // onDrop is called only when a listener is set and both positions are over rows.
                // Releasing between or past the rows drops nothing.
                if (dropListener != null && dragFromPosition != ListView.INVALID_POSITION && dropPosition != ListView.INVALID_POSITION)
                    dropListener.onDrop(dragFromPosition, dropPosition);
                break;
            }
        }

        // Returning true keeps later events of this gesture coming to this view while dragging.
        return true;
    }
}
