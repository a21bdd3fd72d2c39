/*
 * Checks that by the time a test runs, the application has configured Adjust with the token and
 * environment from its string resources and tracked the SDK-init event, and that Adjust then
 * follows the activity lifecycle: resumed while an activity is running, no longer resumed once it
 * pauses.
 */
package com.zalbezo.gp.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.adjust.sdk.Adjust;
import com.zalbezo.eyousdklib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EGameApplicationTest {

    @Test
    public void startHandsAdjustItsSettingsAndFollowsActivities() {
        EGameApplication app = (EGameApplication) RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.adjust_token), Adjust.getConfig().getAppToken());
        assertEquals(app.getString(R.string.adjust_mode), Adjust.getConfig().getEnvironment());
        assertTrue(Adjust.getTrackedEvents().contains(app.getString(R.string.adjust_sdk_init)));

        // setup() drives the activity through create, start and resume, which is when Adjust must
        // report itself resumed.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(Adjust.isResumed());
        activity.pause();
        assertFalse(Adjust.isResumed());
    }
}
