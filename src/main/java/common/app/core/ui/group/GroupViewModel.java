/*
 * An AndroidViewModel with no state beyond the Application it is given.
 */
package common.app.core.ui.group;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class GroupViewModel extends AndroidViewModel {
    public GroupViewModel(Application application) {
        super(application);
    }
}
