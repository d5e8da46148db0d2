package callid.name.announcer.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Announcing on/off state shared by MainActivity and the announcement tab.
 */
public class AnnouncementViewModel extends ViewModel {
    /**
     * No initial value, so getValue() is null until the first toggle.
     */
    private final MutableLiveData<Boolean> announcing = new MutableLiveData<>();

    public LiveData<Boolean> getAnnouncing() {
        return announcing;
    }

    /**
     * setValue must run on the main thread, and observers get only the latest value.
     */
    public void setToggleState(boolean on) {
        announcing.setValue(on);
    }
}
