/*
 * Walks both image tutorials on the Introduction tab, then opens the video from the More tab. Each
 * screen is started by clicking in the host activity and then building the activity from the
 * intent Robolectric recorded. Page position is read from the horizontal scroll offset, and the
 * arrow and text buttons are checked at both ends of each tutorial.
 */
package com.belvolix.secsignid;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import app.resources.StringResources;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.IntroductionImageFlipperActivity;
import com.welroren.secsignid.ui.IntroductionVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Introduction tab's sign-in (5 pages) and sign-up (4 pages) tutorials, and the video. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    @Test
    public void tutorialsAndVideo() throws Exception {
        Activity main = AppHost.launch().get();
        // Tab index 1 is the Introduction tab; the More tab is index 3.
        Activity intro = AppHost.tab(main, 1);

        intro.findViewById(ViewIds.signin_button).performClick();
        IntroductionImageFlipperActivity signIn = open(intro);
        assertEquals(signIn.getString(StringResources.newdesign_tut_signin_title), title(signIn));
        // Four taps take page 0 to page 4, the last of five. The fifth tap checks that the right
        // arrow does not move past the last page.
        for (int i = 0; i < 5; i++) {
            click(signIn, ViewIds.actionbar_custom_title_right_image_r);
        }
        assertPage(signIn, 4);
        // The left arrow moves back a single page.
        click(signIn, ViewIds.actionbar_custom_title_right_image_l);
        assertPage(signIn, 3);

        intro.findViewById(ViewIds.signup_button).performClick();
        IntroductionImageFlipperActivity signUp = open(intro);
        assertEquals(signUp.getString(StringResources.newdesign_tut_signup_title), title(signUp));
        // Three Next taps take page 0 to page 3, the last of four pages.
        for (int i = 0; i < 3; i++) {
            click(AppHost.withText(signUp, "Next"));
        }
        assertPage(signUp, 3);
        // On the last page the right arrow leaves the position unchanged.
        click(signUp, ViewIds.actionbar_custom_title_right_image_r);
        assertPage(signUp, 3);
        click(AppHost.withText(signUp, "Back"));
        assertPage(signUp, 2);

        Activity more = AppHost.tab(main, 3);
        more.findViewById(ViewIds.more_video).performClick();
        // Built from the intent the More screen started, so the player's URI comes from the app's
        // own intent handling.
        IntroductionVideoActivity video = Robolectric.buildActivity(IntroductionVideoActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(ViewIds.more_videoview));
        assertEquals(video.getString(StringResources.more_video_url), player.getVideoURIString());
        // START means the activity set playback going, not only set the URI.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call needs a fresh click
     * before it.
     */
    private static IntroductionImageFlipperActivity open(Activity intro) {
        return Robolectric.buildActivity(IntroductionImageFlipperActivity.class,
                shadowOf(intro).getNextStartedActivity()).setup().get();
    }

    private static String title(Activity flipper) {
        return ((TextView) flipper.findViewById(ViewIds.introduction_textview0)).getText().toString();
    }

    /**
     * A page is a multiple of the page width: with a width of 480, page 3 expects a scroll of
     * 1440.
     */
    private static void assertPage(IntroductionImageFlipperActivity flipper, int page) {
        assertEquals(page * flipper.pageWidth, flipper.findViewById(ViewIds.scrollHorizontal).getScrollX());
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * AppHost.idle runs after the click so that posted work has finished before the next
     * assertion.
     */
    private static void click(View view) {
        view.performClick();
        AppHost.idle();
    }
}
