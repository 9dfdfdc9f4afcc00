/*
 * Pairs a letter's row with its stroke items; LetterObserver passes the whole pair to the paper.
 */
package common.app.core.data;

import core.hanzi.writing.model.LetterItem;

import java.util.List;

public class LetterDetail {
    public Letter letterInfo;
    // One per letter_paths row of the letter, in stroke order
    public List<LetterItem> strokes;
}
