/*
 * Binds Letter objects to grid cells and turns a tap into navigation. The click handler puts the
 * letter's id under "letter_id" and opens a LetterFragment through MainActivity.openScreen. The
 * activity must be a MainActivity, or the cast throws on the first tap.
 */
package common.app.core.ui.groupletter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.mellelin.writechinese.MainActivity;
import app.mellelin.writechinese.R;
import app.mellelin.writechinese.ui.letter.LetterFragment;

import common.app.core.data.Letter;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell per letter of a lesson: the character and its pinyin.
 */
public class GroupLetterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public FragmentActivity activity;
    /**
     * Every entry must be a Letter; the list is typed Object, and any other type fails the cast at
     * bind time.
     */
    public List<Object> items = new ArrayList<>();

    public GroupLetterAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single layout, so viewType is not consulted.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_letter, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Letter letter = (Letter) items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.letter_char_tv)).setText(letter.letter);
        ((TextView) holder.itemView.findViewById(R.id.letter_pinyin_tv)).setText(letter.pronounce);
        // Each bind replaces the listener, so a recycled cell opens the letter it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arguments = new Bundle();
                arguments.putInt("letter_id", letter.id);
                LetterFragment fragment = new LetterFragment();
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
