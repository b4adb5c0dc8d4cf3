/*
 * Robolectric tests of HelpActivity, which reads the contactInfo node from the Realtime Database.
 * With every field present, the call, WhatsApp and group controls are enabled, and each starts an
 * activity with the expected intent. With no node, all three stay disabled and a toast reports it.
 * Without the group link, only the group control is disabled.
 */
package com.example.chromatography;

import static com.example.chromatography.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void callWhatsAppAndGroupOpenTheirLinks() {
        // Numbers are stored as longs and come out with a leading plus. Call opens a dial intent
        // for tel:+number. The WhatsApp link carries the phone number and the message, with its
        // space percent-encoded as %20.
        setNode("contactInfo", map("callNumber", 256700000001L, "whatsappNumber", 256700000002L,
                "whatsappMessage", "Hello there", "whatsappGroupLink", "https://chat.whatsapp.com/group"));
        HelpActivity activity = start(HelpActivity.class);
        assertTrue(activity.callButton.isEnabled() && activity.whatsAppButton.isEnabled() && activity.joinGroupText.isEnabled());

        activity.callButton.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+256700000001", call.getDataString());

        activity.whatsAppButton.performClick();
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=+256700000002&text=Hello%20there", whatsApp.getDataString());

        activity.joinGroupText.performClick();
        assertEquals("https://chat.whatsapp.com/group", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void missingContactInfoLeavesTheControlsDisabled() {
        HelpActivity activity = start(HelpActivity.class);

        assertEquals("Contact info not available.", ShadowToast.getTextOfLatestToast());
        // All three must be disabled, so one enabled control fails the test.
        assertFalse(activity.callButton.isEnabled() || activity.whatsAppButton.isEnabled() || activity.joinGroupText.isEnabled());
    }

    @Test
    public void missingGroupLinkDisablesOnlyTheGroupControl() {
        setNode("contactInfo", map("callNumber", 256700000001L, "whatsappNumber", 256700000002L, "whatsappMessage", "Hello there"));
        HelpActivity activity = start(HelpActivity.class);

        assertTrue(activity.callButton.isEnabled() && activity.whatsAppButton.isEnabled());
        assertFalse(activity.joinGroupText.isEnabled());
    }
}
