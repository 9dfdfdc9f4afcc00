/*
 * Starts on the group list screen and swaps screens through openScreen, which keeps a back stack.
 * It loads native ads once per creation and publishes them through adsObservable. The public
 * fields are state shared with the fragments: the loaded ads and whether loading is still running,
 * the banner view, a saved list state and the daily-goal flags.
 */
package app.mellelin.writechinese;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.mellelin.writechinese.ui.group.GroupFragment;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Hosts the lesson list, lesson and letter screens, the banner and the native ads.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Notifies the fragments with the list of native ads once they are loaded.
     */
    public Observable adsObservable = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            // java.util.Observable delivers nothing unless setChanged was called first, so this
            // override makes every notifyObservers call reach the observers.
            setChanged();
            super.notifyObservers(arg);
        }
    };
    /**
     * Empty until the ad listener replaces it with the loaded list.
     */
    public List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * True from onCreate until the listener has stored the ads.
     */
    public boolean adsLoading;
    public View bannerView;
    public Parcelable groupListState;
    public boolean dailyGoalHandled;
    public boolean dailyGoalDisabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bannerView = findViewById(R.id.banner_view);
        // After recreation the fragment manager restores the current screen by itself; adding the
        // list again would stack a second group list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new GroupFragment()).commit();
        }
        adsLoading = true;
        AdLoader.load(3, new AdLoader.Listener() {
            @Override
            public void onAdsLoaded(List<UnifiedNativeAd> ads) {
                nativeAds = ads;
                adsLoading = false;
                adsObservable.notifyObservers(ads);
            }
        });
    }

    /**
     * Shows fragment in place of the current screen; back returns to it.
     */
    public void openScreen(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    public void hideBannerView() {
        bannerView.setVisibility(View.GONE);
    }

    public void updateToolbar() {
        getSupportActionBar().setTitle(R.string.app_name);
        // The Up arrow shows only when the back stack has an entry: after one openScreen the count
        // is 1 and it shows, while on the first screen it is 0.
        getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
    }

    /**
     * The title is the lesson's, set by GroupLetterFragment.
     */
    public void updateLessonToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like Back and pops the screen that openScreen pushed.
        onBackPressed();
        return true;
    }

    /**
     * Marks today's goal as handled, so it is not counted again, and tells the user.
     */
    public void setDailyGoalReached(boolean reached) {
        // Passing false clears the flag and shows no toast.
        dailyGoalHandled = reached;
        if (reached) Toast.makeText(this, R.string.daily_goal_reached, Toast.LENGTH_LONG).show();
    }
}
