/*
 * Checks the app's entry flow: the splash screen forwards to login when no user is stored and to
 * the PIN screen when one is, and the correct PIN leads to Home. The first test also prints the
 * login screen's visible texts to standard output.
 */
package com.dorvifen.kb_matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: the launcher opens the login, or the PIN screen for a stored user.
 * Also the README's start command, which prints what the first screen shows.
 */
public class StartAppTest extends AppTest {

    @Test
    public void launcherOpensLoginWithItsLayout() {
        // No user is stored in this test, so the splash must go to login and finish itself.
        SplashActivity splash = start(SplashActivity.class);
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LoginActivity login = start(LoginActivity.class, next);
        // The number comes from the server, so waiting on it means the login screen is loaded
        // before its texts are printed.
        waitFor(() -> text(login, R.id.textwhatsnbr).equals("919000000001"));
        System.out.println("First screen: " + login.getClass().getSimpleName());
        printTexts(login.getWindow().getDecorView());
    }

    @Test
    public void storedUserUnlocksWithPin() {
        loggedInDemo();
        Intent next = nextStarted(start(SplashActivity.class));
        assertEquals(SecurityPin.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("screen"));

        SecurityPin pin = start(SecurityPin.class, next);
        typePin(pin, "1243");
        // A wrong PIN with two digits swapped opens nothing, and the delete button is hidden
        // afterwards.
        assertEquals(null, nextStarted(pin));
        assertEquals(View.GONE, pin.findViewById(R.id.button_delete).getVisibility());

        typePin(pin, "1234");
        assertEquals(Home.class.getName(), nextStarted(pin).getComponent().getClassName());
    }

    private static void printTexts(View view) {
        // Prints only texts that are shown and non-empty, indented by two spaces, in tree order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
