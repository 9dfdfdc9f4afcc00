/*
 * Shows the letters of one lesson group in a two-column grid. The group id comes from the
 * "group_id" argument, falling back to 1, and selects the group LiveData from the app database.
 * Each non-null update sets the action bar title and a white back arrow, copies the group's
 * letters and rebuilds the adapter's list through refreshList. Ads from the activity's
 * adsObservable or its nativeAds list are stored in adList, but refreshList places only letters in
 * the grid. The ad observer is registered in onCreateView and removed in onDestroyView.
 */
package app.mellelin.writechinese.ui.groupletter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mellelin.writechinese.MainActivity;
import app.mellelin.writechinese.R;
import app.mellelin.writechinese.data.AppDatabase;

import common.app.core.data.Group;
import app.common.data.db.GroupDao;
import common.app.core.data.Letter;

import common.app.core.ui.groupletter.GroupLetterAdapter;
import common.app.core.ui.groupletter.GroupLetterArgs;
import common.app.core.ui.groupletter.GroupLetterViewModel;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A fragment representing a list of Items.
 */
public class GroupLetterFragment extends Fragment {
    /**
     * Number of grid columns passed to the GridLayoutManager.
     */
    public int spanCount = 2;
    public List<Object> displayItems;
    public List<Letter> letterList;
    public List<UnifiedNativeAd> adList;
    public GroupLetterAdapter adapter;
    public Observer adObserver;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView lettersRecyclerView;
    public GroupLetterViewModel viewModel;
    public androidx.lifecycle.Observer lettersObserver;
    /**
     * Read from the fragment arguments in onCreateView and used both for the database query and
     * for the toolbar title.
     */
    public int groupId;

    public GroupLetterFragment() {
    }

    /**
     * With no letters the adapter keeps its previous items. Otherwise the display list is a fresh
     * copy of letterList, with no ads inserted.
     */
    public final void refreshList() {
        if (letterList.size() > 0) {
            this.displayItems = new ArrayList<>(letterList);
            this.adapter.items = this.displayItems;
            this.adapter.notifyDataSetChanged();
        } else Log.d("admob", "group list empty");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        displayItems = new ArrayList<>();
        letterList = new ArrayList<>();
        adList = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_groupletter, container, false);
        Bundle arguments = getArguments();
        // Lets the bundle unmarshal parcelled values of the shared args classes before any key is
        // read.
        arguments.setClassLoader(GroupLetterArgs.class.getClassLoader());
        // Falls back to group 1 when the argument is absent.
        this.groupId = arguments.containsKey("group_id") ? arguments.getInt("group_id") : 1;
        this.viewModel = new ViewModelProvider(this).get(GroupLetterViewModel.class);
        // The view model gets the same id, and the query below reads it back from
        // viewModel.groupId.
        this.viewModel.groupId = groupId;
        this.adapter = new GroupLetterAdapter(getActivity());
        lettersObserver = new androidx.lifecycle.Observer<Group>(){
            @Override
            public void onChanged(Group data) {
                // A null update, such as an id with no matching group row, leaves the title and
                // the list untouched.
                if (data != null) {
                    // The "lesson" string is looked up by name at runtime. For group 3 the title
                    // reads that text followed by " 3".
                    String groupTitle = getResources().getString(getResources().getIdentifier("lesson", "string", getActivity().getPackageName()));
                    String title = groupTitle + " " + groupId;
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    // The SRC_ATOP filter keeps the arrow's shape and fills it with colorWhite.
                    Drawable drawableBack = getResources().getDrawable(R.drawable.ic_arrow_back);
                    drawableBack.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(drawableBack);
                    // Copies the letters so the adapter's list is independent of the LiveData
                    // value.
                    letterList = new ArrayList<>(data.letters);
                    refreshList();
                }
            }
        };
        LiveData<Group> groupData;
        // Only positive ids are queried from the group DAO.
        if (viewModel.groupId > 0) {
            GroupDao groupDao = AppDatabase.getDatabase(viewModel.getApplication()).getGroupDao();
            groupData = groupDao.getGroup(viewModel.groupId);
        } else {
            groupData = null;
        }
        // Using the view lifecycle owner stops updates once the view is destroyed, so the observer
        // never touches a dead view.
        groupData.observe(getViewLifecycleOwner(), lettersObserver);
        lettersRecyclerView = view.findViewById(R.id.group_letters_rv);
        lettersRecyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        lettersRecyclerView.setLayoutManager(layoutManager);
        lettersRecyclerView.setAdapter(this.adapter);
        final MainActivity activity = (MainActivity) getActivity();
        adObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                Log.d("group fragment", "ads retrieved");
                // The raw List cast fails with a ClassCastException if the observable passes
                // anything that is not a List.
                adList = (List<UnifiedNativeAd>)arg;
                refreshList();
            }
        };
        activity.adsObservable.addObserver(adObserver);
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("group-letter fragment", "onresume");
        final MainActivity activity = (MainActivity) getActivity();
        // Uses ads the activity already holds when no load is in progress. Since refreshList
        // ignores adList, this only rebuilds the letter list.
        if (activity.nativeAds.size() > 0 && !activity.adsLoading) {
            this.adList = activity.nativeAds;
            refreshList();
        }
        // The lesson screen hides the banner and uses the lesson toolbar instead of the main one.
        activity.hideBannerView();
        activity.updateLessonToolbar();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroyView(){
        // Pairs with addObserver in onCreateView, so the activity's observable stops notifying
        // this fragment once its view is destroyed.
        super.onDestroyView();
        ((MainActivity) getActivity()).adsObservable.deleteObserver(adObserver);
    }
}
