/*
 * Walks the Portal tab's pages with the Next and Back buttons and with swipes, checking after each
 * step that the header text and the image resource belong to the expected page. It then clicks the
 * portal button and checks the view intent it starts. The moves show that paging wraps: two Backs
 * from page 2 reach page 3, and Next from page 3 returns to page 1.
 */
package com.belvolix.secsignid;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.DrawableIds;
import app.resources.StringResources;
import app.resources.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Portal tab's three pages move by button and swipe; its button opens the portal address. */
@RunWith(RobolectricTestRunner.class)
public class PortalTabTest {
    private Activity portal;

    @Test
    public void pagesAndPortalButton() throws Exception {
        portal = AppHost.tab(AppHost.launch().get(), 2);
        assertPage(StringResources.portal_header_1, DrawableIds.sec_wp_tab_cloud_portal1);
        AppHost.withText(portal, "Next").performClick();
        assertPage(StringResources.portal_header_2, DrawableIds.sec_wp_tab_cloud_portal2);
        // A swipe whose finger moves rightwards, from x 100 to 400, goes from page 2 to page 3,
        // and the leftward swipe goes back.
        swipe(100, 400);
        assertPage(StringResources.portal_header_3, DrawableIds.sec_wp_tab_cloud_portal3);
        swipe(400, 100);
        assertPage(StringResources.portal_header_2, DrawableIds.sec_wp_tab_cloud_portal2);
        AppHost.withText(portal, "Back").performClick();
        AppHost.withText(portal, "Back").performClick();
        assertPage(StringResources.portal_header_3, DrawableIds.sec_wp_tab_cloud_portal3);
        AppHost.withText(portal, "Next").performClick();
        assertPage(StringResources.portal_header_1, DrawableIds.sec_wp_tab_cloud_portal1);

        portal.findViewById(ViewIds.go_to_portal_button).performClick();
        Intent browse = shadowOf(portal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://portal.example", browse.getDataString());
    }

    private void assertPage(int header, int image) {
        assertEquals(portal.getString(header), ((TextView) portal.findViewById(ViewIds.headerText)).getText().toString());
        ImageView view = portal.findViewById(ViewIds.portalImage);
        // getCreatedFromResId tells which drawable resource the image was loaded from, which the
        // Drawable alone doesn't expose.
        assertEquals(image, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /** A quick horizontal fling across the pages, from x = fromX to x = toX. */
    private void swipe(float fromX, float toX) {
        View pages = portal.findViewById(ViewIds.swipeContainer);
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        // All three events share the down time t. The move comes 20 ms later at the halfway x (250
        // for a 100 to 400 swipe), and the up comes 20 ms after that, all on the line y 300.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
        AppHost.idle();
    }
}
