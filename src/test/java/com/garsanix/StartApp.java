package com.garsanix;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garsanix.activity.LoginActivity;
import com.garsanix.activity.SplashActivity;
import com.garsanix.activity.VerifyOTPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The program's start (README): the stand-in server and the app from SplashActivity under
 * Robolectric against it; prints the screen the app reaches. With -Dstart.number=<cell number> it
 * logs that number in through LoginActivity and the OTP the server sent, and so reaches HomeActivity.
 * Not one of the tests (its name keeps it out of `mvn test`): run it with -Dtest=StartApp.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("Stand-in server at " + server.url());
        Activity screen = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        String number = System.getProperty("start.number", "");
        if (!number.isEmpty() && screen instanceof LoginActivity) {
            ((EditText) screen.findViewById(R.id.edt_number)).setText(number);
            screen.findViewById(R.id.btn_get_started).performClick();
            Activity login = screen;
            waitUntil(() -> nextStartedPeek(login) != null);
            screen = follow(login);
            if (screen instanceof VerifyOTPActivity) {
                String otp = server.lastOtp(number);
                int[] boxes = {R.id.edt_otp_one, R.id.edt_otp_two, R.id.edt_otp_three,
                        R.id.edt_otp_four, R.id.edt_otp_five, R.id.edt_otp_six};
                for (int i = 0; i < 6; i++) {
                    ((EditText) screen.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
                }
                screen.findViewById(R.id.btn_verify_otp).performClick();
                Activity verify = screen;
                waitUntil(() -> nextStartedPeek(verify) != null);
                screen = follow(verify);
            }
        }
        settle();
        System.out.println("The app reached: " + screen.getClass().getSimpleName());
    }

    private static Intent nextStartedPeek(Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
    }

    /** Starts the screen that the given one started, as Android would, and returns it. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from) {
        Intent next = nextStarted(from);
        if (next == null) {
            return from;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
