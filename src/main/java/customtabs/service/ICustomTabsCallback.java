package customtabs.service;

import android.os.IInterface;

/**
 * Callback a custom tabs session hands to the service; only its binder is sent.
 */
public interface ICustomTabsCallback extends IInterface {
}
