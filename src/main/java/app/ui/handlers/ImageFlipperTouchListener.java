/*
 * Turns a horizontal drag on the introduction scroll view into a single page step. The scroll
 * position seen at the last down or move event is compared with the one at release. The page index
 * then moves one step in the drag's direction, kept within the page range, and the view snaps to
 * that page.
 */
package app.ui.handlers;

import android.view.MotionEvent;
import android.view.View;

import com.welroren.secsignid.ui.IntroductionImageFlipperActivity;

public final class ImageFlipperTouchListener implements View.OnTouchListener {
    public float currentScrollX;
    public float touchX;
    public final IntroductionImageFlipperActivity activity;

    public ImageFlipperTouchListener(IntroductionImageFlipperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The scroll offset, not the finger position, is compared, so the step follows how far the
        // view actually scrolled.
        this.currentScrollX = (float) this.activity.scrollView.getScrollX();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // touchX holds the scroll position at the last down or move event. For example, 500
                // at the last move and 520 on release gives -20, which steps to the next page.
                float offsetX = this.touchX - currentScrollX;
                if (offsetX < 0.0f) {
                    // The index is clamped, so a forward drag on the last page keeps the page and
                    // only snaps back.
                    if (activity.currentPage < activity.pageCount - 1) {
                        activity.currentPage++;
                    }
                } else if (offsetX > 0.0f) {
                    if (activity.currentPage > 0) {
                        activity.currentPage--;
                    }
                }

                // With pageWidth 1080 and page 2 the view glides to x 2160. An unchanged offset
                // snaps back to the current page.
                activity.scrollView.smoothScrollTo(activity.pageWidth * activity.currentPage, 0);
                activity.updateArrows();
                return true;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Returning false lets the scroll view go on handling the drag itself.
                this.touchX = currentScrollX;
                return false;
            default:
                return false;
        }
    }
}
