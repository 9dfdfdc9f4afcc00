/*
 * An AndroidViewModel holding a public letter id beside its Application.
 */
package common.app.core.ui.letter;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class LetterViewModel extends AndroidViewModel {
    public int letterId;

    public LetterViewModel(Application application) {
        super(application);
    }
}
