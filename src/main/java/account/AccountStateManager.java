package account;

import android.content.Context;

import app.constants.StorageKeys;
import storage.PreferenceStore;

/**
 * Account state kept beside the session: the login phone and flags of the last sign-in.
 */
public class AccountStateManager {
    private static final AccountStateManager instance = new AccountStateManager();

    public static AccountStateManager getInstance() {
        return instance;
    }

    /**
     * Writes null under each of the three login keys. The store is reached through its own
     * singleton, so context is not used.
     */
    public void clear(Context context) {
        PreferenceStore.getInstance().putString(StorageKeys.LoginKeys.LOGIN_PHONE_NUMBER, null);
        PreferenceStore.getInstance().putString(StorageKeys.LoginKeys.LOGIN_IS_REGISTER, null);
        PreferenceStore.getInstance().putString(StorageKeys.LoginKeys.SKIP_SAFETY_VERIFY, null);
    }
}
