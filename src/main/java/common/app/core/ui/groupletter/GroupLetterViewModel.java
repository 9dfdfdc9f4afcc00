/*
 * An AndroidViewModel holding a public group id beside its Application.
 */
package common.app.core.ui.groupletter;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class GroupLetterViewModel extends AndroidViewModel {
    public int groupId;

    public GroupLetterViewModel(Application application) {
        super(application);
    }
}
