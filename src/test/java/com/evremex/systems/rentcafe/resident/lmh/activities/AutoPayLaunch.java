package com.evremex.systems.rentcafe.resident.lmh.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evremex.systems.rentcafe.resident.lmh.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's launcher screen in Robolectric, the host here, against the stub server already
 * running, signed in with the credentials of the stub's data file, and prints what the screen
 * shows. Not one of the tests: the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoPayLaunch {
    @Test
    public void launch() throws Exception {
        StubServer.signIn(RuntimeEnvironment.getApplication());
        AutoPayActivity activity = Robolectric.buildActivity(AutoPayActivity.class).setup().get();
        for (int ii = 0; ii < 400 && activity.mMessage.getText().length() == 0; ii++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Fixed charges: " + activity.mFixedCharges.getOptions());
        System.out.println("Message: " + activity.mMessage.getText());
    }
}
