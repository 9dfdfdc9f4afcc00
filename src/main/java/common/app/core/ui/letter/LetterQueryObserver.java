/*
 * Stores the received letter's id in the fragment and then calls loadLetter. The order matters
 * because loadLetter must see the new id.
 */
package common.app.core.ui.letter;

import androidx.lifecycle.Observer;

import app.mellelin.writechinese.ui.letter.LetterFragment;

import common.app.core.data.Letter;

/**
 * Opens the next letter of the lesson on the same screen; null means there is none.
 */
public class LetterQueryObserver implements Observer<Letter> {
    public LetterFragment fragment;

    public LetterQueryObserver(LetterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Letter letter) {
        // Null leaves the fragment unchanged.
        if (letter == null) return;
        fragment.letterId = letter.id;
        fragment.loadLetter();
    }
}
