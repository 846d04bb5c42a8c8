package com.garsanix.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The formats that the screens' numbers and dates rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppConstantsTest {
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void decimalsKeepThePointInAnyLocale() {
        // The screens parse these again with Double.parseDouble.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("50.13", AppConstants.getDecimalWith2Digits(50.125));
        assertEquals("22.30390", AppConstants.getDecimalWith5Digits(22.3039));
        assertEquals(50.13, Double.parseDouble(AppConstants.getDecimalWith2Digits(50.125)), 0);
    }

    @Test
    public void scheduledDatesShownMonthFirstInTheUsDayFirstElsewhere() {
        assertEquals("12/31/2026", AppConstants.getFormattedDateInUS("2026-12-31"));
        assertEquals("31/12/2026", AppConstants.getFormattedDateOtherThanUS("2026-12-31"));
    }
}
