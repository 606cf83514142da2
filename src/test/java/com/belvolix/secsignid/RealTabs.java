package com.belvolix.secsignid;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for tabs. Robolectric's own TabActivity, TabHost and TabSpec shadows keep tabs in
 * a list and never start a tab's activity; these empty shadows take their place
 * (robolectric.properties), so the framework's own tab code runs. LocalActivityManager would start
 * a tab's activity through the device's ActivityThread, which Robolectric lacks, so its shadow here
 * creates the activity through Robolectric instead and hands the framework its window, and it passes
 * the group's pause and resume on to the tab shown.
 */
public final class RealTabs {
    private RealTabs() {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class HostedTabActivities {
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        private ActivityController<? extends Activity> shown;
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> controller = started.get(id);
            if (shown != controller) {
                dispatchPause(false);
            }
            if (controller == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
                started.put(id, controller);
            }
            shown = controller;
            dispatchResume();
            return controller.get().getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> controller = started.get(id);
            return controller == null ? null : controller.get();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return shown == null ? null : shown.get();
        }

        @Implementation
        protected void dispatchResume() {
            if (shown != null && !resumed) {
                shown.resume();
                resumed = true;
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            if (shown != null && resumed) {
                shown.pause();
                resumed = false;
            }
        }
    }
}
