/*
 * Feeds a RecyclerView from one mixed list whose entries are Group rows or UnifiedNativeAd
 * objects. The entry's class picks both the view type and the layout. Only group rows are filled
 * and made clickable. Tapping a group opens GroupLetterFragment through MainActivity with the id
 * under "group_id", so the activity must be a MainActivity.
 */
package common.app.core.ui.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.mellelin.writechinese.MainActivity;
import app.mellelin.writechinese.R;
import app.mellelin.writechinese.ui.groupletter.GroupLetterFragment;

import common.app.core.data.Group;
import common.app.core.data.Letter;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Lesson rows with native ads mixed in.
 */
public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_AD = 1;
    public FragmentActivity activity;
    /**
     * Only Group and UnifiedNativeAd belong here; any other type counts as a group and fails the
     * cast at bind time.
     */
    public List<Object> items = new ArrayList<>();

    public GroupAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof UnifiedNativeAd ? TYPE_AD : TYPE_GROUP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_AD ? R.layout.item_ad : R.layout.item_group;
        // RecyclerView.ViewHolder is abstract, hence the empty subclass. Views are looked up by id
        // on each bind rather than cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_AD) return;
        final Group group = (Group) items.get(position);
        String letters = "";
        // Joins the characters in list order; letters "A" and "B" give "AB". An empty list gives
        // "", and a null list throws.
        for (Letter letter : group.letters) letters += letter.letter;
        ((TextView) holder.itemView.findViewById(R.id.group_title_tv)).setText(activity.getString(R.string.lesson) + " " + group.id);
        ((TextView) holder.itemView.findViewById(R.id.group_letters_tv)).setText(letters);
        // Set again on every bind, so a recycled row opens the group it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arguments = new Bundle();
                arguments.putInt("group_id", group.id);
                GroupLetterFragment fragment = new GroupLetterFragment();
                fragment.setArguments(arguments);
                ((MainActivity) activity).openScreen(fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
