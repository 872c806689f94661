/**
 * Stand-in for the sign-in SDK's login screen (com.ld.sdk), not available. The app only names the
 * class (a class literal and instanceof checks), so an empty Activity is enough.
 */
package com.ld.sdk;

import android.app.Activity;

public class LoginActivity extends Activity {
}
