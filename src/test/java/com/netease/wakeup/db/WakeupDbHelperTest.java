/*
 * Checks WakeupDbHelper: a package stored with addPackageWakedUp is reported as woken for the
 * periods 0 and 60000, another package is not, and once the stored wakeup_date of the row is
 * lowered by 1000 the same 60000 check fails. setUp clears the singleton so that every test gets a
 * helper built for its own application.
 */
package com.netease.wakeup.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The plain Application class is used, so no app start-up code runs before the helper is built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WakeupDbHelperTest {

    @Before
    public void setUp() {
        // Without this reset the "instance" field would keep the helper from an earlier test.
        ReflectionHelpers.setStaticField(WakeupDbHelper.class, "instance", null);
    }

    @Test
    public void aStoredWakeUpIsReadBackWithinItsPeriod() {
        WakeupDbHelper db = WakeupDbHelper.getInstance(RuntimeEnvironment.getApplication());
        db.addPackageWakedUp("com.example.reader");

        // A row that was just stored counts both with a period of 0 and with one of 60000.
        assertTrue(db.isPackageWakedUp("com.example.reader", 0));
        assertTrue(db.isPackageWakedUp("com.example.reader", 60000));
        assertFalse(db.isPackageWakedUp("com.example.other", 0));
    }

    @Test
    public void aRowWhoseDateWasChangedNoLongerCounts() {
        WakeupDbHelper db = WakeupDbHelper.getInstance(RuntimeEnvironment.getApplication());
        db.addPackageWakedUp("com.example.reader");
        // The row's wakeup_date is lowered directly in SQL so the test needs no clock control.
        db.getWritableDatabase().execSQL("UPDATE wakeup SET wakeup_date = wakeup_date - 1000 WHERE packagename = ?",
                new Object[]{"com.example.reader"});

        // The same query that passed for a fresh row fails once the date has been lowered by 1000.
        assertFalse(db.isPackageWakedUp("com.example.reader", 60000));
    }
}
