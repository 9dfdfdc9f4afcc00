/*
 * Runs the Start test through JUnitCore from a plain main method. The app starts under
 * Robolectric, and the test prints the action bar title and the texts of each visible lesson row.
 * Failure traces are printed, and the process exits with 0 only when the test passed.
 */
package app.mellelin.writechinese;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Starts the app with Robolectric as its host and prints what the first screen shows. */
public class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Start extends AppTestSupport {
        @Test
        public void start() {
            MainActivity activity = startApp();
            RecyclerView list = activity.findViewById(R.id.groups_rv);
            // Rows appear only once the lesson data has loaded, so the print waits for the first
            // child.
            waitFor(() -> list.getChildCount() > 0);
            System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  " + texts(list.getChildAt(i)));
            }
        }

        /**
         * Collects texts depth-first, each followed by a space. Views that are neither TextView
         * nor ViewGroup add nothing.
         */
        static String texts(View view) {
            if (view instanceof TextView) return ((TextView) view).getText() + " ";
            StringBuilder out = new StringBuilder();
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
            return out.toString();
        }
    }
}
