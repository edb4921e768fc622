package com.torvano.bizbar;

import android.content.Intent;
import android.widget.TextView;

import com.torvano.Accounts;
import com.torvano.AppDriver;
import com.torvano.classes.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens that no navigation reaches: the host starts them directly. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    @Test
    public void selectLangShowsCopyrightAndContinuesToLoginOrContent() {
        SelectLangActivity guestScreen = AppDriver.launch(SelectLangActivity.class, new Intent());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("Copyright © 2014 - " + year + " All rights reserved.",
                ((TextView) guestScreen.findViewById(R.id.tv_copyRight)).getText().toString());
        assertEquals("English", ((TextView) guestScreen.findViewById(R.id.tv_lang)).getText().toString());

        guestScreen.findViewById(R.id.img_continue).performClick();
        // Pressing continue stores en_gb as the language and marks the language as taken, before
        // the screen finishes.
        assertEquals("en_gb", SessionManager.getLang(guestScreen));
        assertTrue(SessionManager.isLangTaken(guestScreen));
        assertTrue(guestScreen.isFinishing());
        AppDriver.follow(guestScreen, LoginActivity.class);

        // Signing in after the guest pass changes where the same button leads, so the second
        // launched instance must follow to ContentActivity instead of LoginActivity.
        Accounts.create("Lang Chooser", 1).signIn();
        SelectLangActivity memberScreen = AppDriver.launch(SelectLangActivity.class, new Intent());
        memberScreen.findViewById(R.id.img_continue).performClick();
        assertTrue(memberScreen.isFinishing());
        AppDriver.follow(memberScreen, ContentActivity.class);
    }

    @Test
    public void thanksClosesByItsButtonAndByBack() {
        ThanksActivity byButton = AppDriver.launch(ThanksActivity.class, new Intent());
        byButton.findViewById(R.id.img_backTosignIn).performClick();
        assertClosedWithExitAnimation(byButton);

        ThanksActivity byBack = AppDriver.launch(ThanksActivity.class, new Intent());
        byBack.onBackPressed();
        assertClosedWithExitAnimation(byBack);
    }

    /**
     * Shared by both ways of closing: the activity must be finishing, and Robolectric's shadow
     * must have recorded scale_3 as the pending enter animation and slide_out_right_1 as the
     * pending exit animation.
     */
    private static void assertClosedWithExitAnimation(ThanksActivity thanks) {
        assertTrue(thanks.isFinishing());
        ShadowActivity shadow = shadowOf(thanks);
        assertEquals(R.anim.scale_3, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right_1, shadow.getPendingTransitionExitAnimationResourceId());
    }
}
