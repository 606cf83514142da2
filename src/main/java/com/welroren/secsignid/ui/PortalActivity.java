/*
 * Shows a three-page introduction whose page number, kept in currentPage from 1 to 3, picks both
 * an image and a header text. Left and right clicks and swipes step the page and wrap around at
 * either end. The image is looked up by name as "sec_wp_tab_cloud_portal" followed by the page
 * number, and the headers come through MainActivity.activeInstance, so that instance must be set.
 * onResume reloads the layout, starts again at page 1 and attaches the swipe detector, which calls
 * back into the click handlers.
 */
package com.welroren.secsignid.ui;

import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.log.AppUtils;
import app.ui.handlers.GestureTouchListener;
import gesture.SwipeGestureListener;
import gesture.SwipeListener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Class PortalActivity displays an introduction to the portal.
 */
public class PortalActivity extends Activity implements SwipeListener {

    /** The current page that is displayed */
    public int currentPage = 1;

    /**
     * Pages 1 to 3 each map to their own header string and any other number gives null. The text
     * is read through MainActivity.activeInstance, so calling this while that field is null
     * throws.
     */
    public static String headerForPage(int page) {
        switch (page) {
            case 1:
                return MainActivity.activeInstance.getString(StringResources.portal_header_1);
            case 2:
                return MainActivity.activeInstance.getString(StringResources.portal_header_2);
            case 3:
                return MainActivity.activeInstance.getString(StringResources.portal_header_3);
            default:
                return null;
        }
    }

    /**
     * A left swipe acts like the left button and goes to the previous page. The click handlers
     * never read their view, so null is passed.
     */
    @Override
    public final void onSwipeLeft() {
        leftClicked(null);
    }

    public final void applyTypefaces() {
        TextView headerText = (TextView) findViewById(ViewIds.headerText);
        headerText.setTypeface(AppUtils.getRegularTypeface(this));
        Button goToPortalButton = (Button) findViewById(ViewIds.go_to_portal_button);
        goToPortalButton.setTypeface(AppUtils.getRegularTypeface(this));
    }

    /**
     * A right swipe acts like the right button and goes to the next page.
     */
    @Override
    public final void onSwipeRight() {
        rightClicked(null);
    }

    /**
     * Goes back one page and wraps from page 1 to page 3. For example, from page 1 the drawable
     * "sec_wp_tab_cloud_portal3" is loaded and the header for page 3 is set.
     */
    public void leftClicked(View view) {
        if (currentPage > 1) {
            currentPage--;
        } else {
            currentPage = 3;
        }
        ((ImageView) findViewById(ViewIds.portalImage)).setImageResource(MainActivity.activeInstance.getResources().getIdentifier("sec_wp_tab_cloud_portal" + currentPage, "drawable", getPackageName()));
        ((TextView) findViewById(ViewIds.headerText)).setText(headerForPage(currentPage));
        applyTypefaces();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_portal);

        applyTypefaces();

        currentPage = 1;
    }

    public void onPortalClicked(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example"));
        startActivity(i);
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Loading the layout again replaces every view that onCreate created. The image and header
        // return to their layout defaults, and the touch listener has to be attached again to the
        // new swipe container.
        setContentView(LayoutIds.activity_portal);
        applyTypefaces();
        // The fresh layout shows page 1, so the page counter starts there again.
        currentPage = 1;

        // Gesture detection
        GestureDetector gestureDetector = new GestureDetector(this, new SwipeGestureListener(this));
        GestureTouchListener viewTouchListener = new GestureTouchListener(1, gestureDetector);

        ((LinearLayout) findViewById(ViewIds.swipeContainer)).setOnTouchListener(viewTouchListener);
    }

    /**
     * Goes forward one page and wraps from page 3 to page 1, so four right swipes from page 1 end
     * on page 2.
     */
    public void rightClicked(View view) {
        if (currentPage < 3) {
            currentPage++;
        } else {
            currentPage = 1;
        }

        ((ImageView) findViewById(ViewIds.portalImage)).setImageResource(MainActivity.activeInstance.getResources().getIdentifier("sec_wp_tab_cloud_portal" + currentPage, "drawable", getPackageName()));
        ((TextView) findViewById(ViewIds.headerText)).setText(headerForPage(currentPage));
        applyTypefaces();
    }

}
