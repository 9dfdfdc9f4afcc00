/*
 * Runs on each new LetterDetail. It stores the detail on the fragment, copies character,
 * pronunciation and translation into the three text views, and passes the whole detail to the
 * paper with setData. A null detail throws at the first text view.
 */
package common.app.core.ui.letter;

import androidx.lifecycle.Observer;

import app.mellelin.writechinese.ui.letter.LetterFragment;

import common.app.core.data.LetterDetail;

/**
 * Shows a loaded letter on its screen and hands its strokes to the paper.
 */
public class LetterObserver implements Observer<LetterDetail> {
    public LetterFragment fragment;

    public LetterObserver(LetterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(LetterDetail detail) {
        fragment.letter = detail;
        fragment.titleTextView.setText(detail.letterInfo.letter);
        fragment.pronounceTextView.setText(detail.letterInfo.pronounce);
        fragment.translationTextView.setText(detail.letterInfo.translation);
        fragment.paper.setData(detail);
    }
}
