/*
 * Checks where SplashActivity sends the user. With no user id in PrefManager it must start
 * LoginActivity, and once user id "1" is stored it must start HomeActivity. Each test reads the
 * intent the splash screen started last.
 */
package com.garsanix.activity;

import static org.junit.Assert.assertEquals;

import com.garsanix.AppTest;
import com.garsanix.util.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTest {

    @Test
    public void noStoredUserGoesToLogin() {
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void storedUserGoesToHome() {
        new PrefManager(RuntimeEnvironment.getApplication()).setuserid("1");
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
