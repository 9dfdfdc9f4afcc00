/*
 * Shows the list of lesson groups from the app database in a vertical RecyclerView, with native
 * ads mixed in. Two sources feed refreshList. The Room LiveData of all groups replaces groupList,
 * and the activity's adsObservable (or its nativeAds list on resume) replaces adList. Each rebuild
 * copies the groups, inserts ads and hands the combined list to the adapter. The scroll position
 * is saved into the activity on pause and restored after each group update, so it survives the
 * view being recreated; the ad observer is added in onCreateView and removed in onDestroyView.
 */
package app.mellelin.writechinese.ui.group;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mellelin.writechinese.MainActivity;
import app.mellelin.writechinese.R;
import app.mellelin.writechinese.data.AppDatabase;

import common.app.core.data.Group;

import common.app.core.ui.group.GroupAdapter;
import common.app.core.ui.group.GroupViewModel;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A fragment representing a list of Items.
 */
public class GroupFragment extends Fragment {
    /**
     * Combined list given to the adapter. It holds Group and UnifiedNativeAd objects side by side
     * and is rebuilt from scratch on each refresh.
     */
    public List<Object> displayItems;
    public List<Group> groupList;
    /**
     * After onResume this may be the very list object held by the activity's nativeAds, not a
     * copy.
     */
    public List<UnifiedNativeAd> adList;
    public GroupAdapter adapter;
    public Observer adObserver;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView groupsRecyclerView;
    public GroupViewModel viewModel;
    public androidx.lifecycle.Observer groupsObserver;

    public GroupFragment() {
    }

    /**
     * Does nothing when there are no groups, so the adapter keeps its previous items. With groups
     * but no ads, the adapter gets the plain copy of the groups.
     */
    public final void refreshList() {
        if (groupList.size() > 0) {
            this.displayItems = new ArrayList<>(groupList);
            if (this.adList.size() > 0) {
                // Insert an ad at position 5 and then every 6 positions, cycling through the loaded ads
                int adStep = 5;
                UnifiedNativeAd ad;
                int newCount = this.displayItems.size();
                int adSize = this.adList.size();
                int idx = 0;
                // newCount follows the growing list size, so each ad lands after five more groups.
                // With 12 groups: an ad goes in at index 5 (size 13, next step 11), then at index
                // 11 (size 14, next step 17); 14 is not above 17, so the loop ends. Five or fewer
                // groups get no ads.
                while (newCount > adStep) {
                    ad = adList.get(idx);
                    if (newCount > adStep) {
                        try {
                            displayItems.add(adStep, ad);
                            adStep += 6;
                            newCount++;
                        } catch (Exception e) {
                            Log.d("insert ads", "exception " + e.getMessage());
                        }
                    }
                    // With a single loaded ad, every slot shows that same ad.
                    idx++;
                    if (idx >= adSize) idx = 0;
                }
                Log.d("admob", "data list new size " + this.displayItems.size());
            } else Log.d("group", "ads empty");
            // Replaces the adapter's list and redraws all rows, since positions shift wherever ads
            // were inserted.
            this.adapter.items = this.displayItems;
            this.adapter.notifyDataSetChanged();
        } else Log.d("admob", "group list empty");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final MainActivity activity = (MainActivity) getActivity();
        displayItems = new ArrayList<>();
        groupList = new ArrayList<>();
        adList = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        this.adapter = new GroupAdapter(getActivity());
        viewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        groupsObserver = new androidx.lifecycle.Observer<List<Group>>(){
            @Override
            public void onChanged(List<Group> data) {
                // Copied so later refreshes don't depend on the list object the LiveData
                // delivered.
                groupList = new ArrayList<>(data);
                refreshList();
                // Runs after refreshList so the position saved in onPause is applied to a list
                // that already holds the items.
                if (activity.groupListState != null) layoutManager.onRestoreInstanceState(activity.groupListState);
            }
        };
        // Observed with the view as lifecycle owner, so updates stop when the view is destroyed.
        AppDatabase.getDatabase(viewModel.getApplication()).getGroupDao().getAllGroups().observe(getViewLifecycleOwner(), groupsObserver);
        groupsRecyclerView = view.findViewById(R.id.groups_rv);
        groupsRecyclerView.setHasFixedSize(true);
        // The same manager whose state onPause saves and onChanged restores.
        layoutManager = new LinearLayoutManager(getActivity());
        groupsRecyclerView.setLayoutManager(layoutManager);
        groupsRecyclerView.setAdapter(this.adapter);
        // Receives the freshly loaded ads from the activity, replaces adList and rebuilds the
        // display list.
        adObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                Log.d("group fragment", "ads retrieved");
                // Unchecked cast: adsObservable must always send a List<UnifiedNativeAd>.
                adList = (List<UnifiedNativeAd>)arg;
                refreshList();
            }
        };
        activity.adsObservable.addObserver(adObserver);
        return view;
    }

    @Override
    public void onPause(){
        super.onPause();
        final MainActivity activity = (MainActivity) getActivity();
        // Stored on the activity rather than in the fragment, so it outlives this view and is
        // restored when the groups load again.
        activity.groupListState = this.layoutManager.onSaveInstanceState();
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("group fragment", "onresume");
        final MainActivity activity = (MainActivity) getActivity();
        // Picks up ads the activity already holds, which arrived while this view's observer was
        // not registered. This is skipped while adsLoading is set.
        if (activity.nativeAds.size() > 0 && !activity.adsLoading) {
            this.adList = activity.nativeAds;
            refreshList();
        }
        // Unlike the lesson and letter screens, the group list keeps the activity's banner
        // visible.
        activity.bannerView.setVisibility(View.VISIBLE);
        activity.updateToolbar();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroyView(){
        // Pairs with addObserver in onCreateView. Without it, the activity's observable would keep
        // calling refreshList on this fragment after its view is gone.
        super.onDestroyView();
        ((MainActivity) getActivity()).adsObservable.deleteObserver(adObserver);
    }
}
