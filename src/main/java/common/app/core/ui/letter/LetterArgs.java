package common.app.core.ui.letter;

/**
 * Arguments of LetterFragment: int "letter_id".
 */
public class LetterArgs {
}
