/*
 * Moves from the splash to MainActivity. It reaches the splash through AppDatabase.callback rather
 * than through the task argument, so run must happen only while a SplashActivity is registered
 * there, or the cast throws.
 */
package chinese.app.core;

import android.content.Intent;

import app.mellelin.writechinese.MainActivity;
import app.mellelin.writechinese.SplashActivity;
import app.mellelin.writechinese.data.AppDatabase;

/**
 * Opens the main screen once the splash has loaded the databases, and closes the splash.
 */
public class StartMainRunnable implements Runnable {
    public StartMainRunnable(SplashActivity.LoadDataTask task) {
    }

    @Override
    public void run() {
        // The task does not expose its activity; the splash registered itself as AppDatabase.callback
        SplashActivity splash = (SplashActivity) AppDatabase.callback;
        splash.startActivity(new Intent(splash, MainActivity.class));
        splash.finish();
    }
}
