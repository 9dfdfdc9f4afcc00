/*
 * Base for tests that drive the app under Robolectric. waitFor alternates main-looper idling with
 * real parking so background threads can finish; settle runs that loop a fixed number of rounds;
 * startApp goes from the splash screen to MainActivity. After each test, resetStatics closes and
 * clears the database singletons and the ViewModel factory singleton, so the next test's fresh
 * application gets new objects.
 */
package app.mellelin.writechinese;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import app.mellelin.writechinese.data.AppDatabase;
import app.mellelin.writechinese.data.UserDatabase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as a user does and resets the statics that outlive one Robolectric application. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /** Runs the main looper, with time passing, until the condition holds (at most 20 s of real time). */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each round, so a condition that already holds returns
        // without running the looper. Each failed round advances the looper clock by 50 ms.
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Real time for background threads (Robolectric turns Thread.sleep into clock time)
            LockSupport.parkNanos(20_000_000L);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper and background threads for a while, so that pending work lands. */
    public static void settle() {
        int[] n = {0};
        // The counter keeps the condition false for its first 21 checks and true on the 22nd, so
        // exactly 21 idle-and-park rounds run.
        waitFor(() -> n[0]++ > 20);
    }

    /** SplashActivity until it starts MainActivity, then MainActivity with that intent. */
    public static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent the splash started, which is then used
        // to build MainActivity.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The splash must finish itself after handing over.
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    @After
    public void resetStatics() throws Exception {
        // Closing before clearing releases the open connections; clearing then makes the next
        // getDatabase build a new instance.
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        if (UserDatabase.instance != null) UserDatabase.instance.close();
        AppDatabase.instance = null;
        UserDatabase.instance = null;
        // The private static sInstance of AndroidViewModelFactory is cleared by reflection, so its
        // cached factory is not reused with the next test's application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }
}
