/*
 * Runs the app under Robolectric from its launcher intent and dumps the visible views. start
 * builds Login and prints it. When a username property is given, it types the credentials and
 * clicks login. It then either prints the reply toast or builds the dashboard from the started
 * intent and prints it once the balance shows. The two print methods walk the view tree depth
 * first.
 */
package com.lorbeRix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// Starts the app as a launcher would, against the backend replacement, and prints its screen;
// with -Dusername= and -Dpassword= it signs in and prints the screen that follows (README)
public class AppStart extends WalletTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lorbeRix");
        // The launcher intent is handed to Login, so Login is taken to be the launcher's activity;
        // setup() carries it through create, start and resume.
        Activity screen = Robolectric.buildActivity(Login.class, launch).setup().get();
        print(screen);
        String username = System.getProperty("username");
        if (username != null) {
            Login login = (Login) screen;
            login.textInputEditTextUsername.setText(username);
            // A missing password property becomes "", which Login refuses with "All fields
            // required", and that text is what gets printed.
            login.textInputEditTextPassword.setText(System.getProperty("password", ""));
            click(login, R.id.buttonLogin);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // No started activity means Login stayed on screen after its reply, so the toast holds
            // the reason.
            if (next == null) {
                System.out.println("Login answered: " + toast());
                return;
            }
            MainFirst main = Robolectric.buildActivity(MainFirst.class, next).setup().get();
            TextView wallet = main.findViewById(R.id.wallet);
            // The balance arrives asynchronously, so the dashboard is printed only after the
            // wallet label has text.
            waitUntil(() -> wallet.length() > 0);
            print(main);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), screen);
    }

    private static void print(View view, Activity screen) {
        // Prints only shown views whose id is above 0x7f000000, under their resource entry name
        // and class; text views add their text in quotes, as in wallet (TextView) "5,000".
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000 && view.isShown()) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(screen.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ")" + text);
        }
        // Children are visited even when the group itself is not printed, so views inside an
        // unnamed layout still appear.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), screen);
        }
    }
}
