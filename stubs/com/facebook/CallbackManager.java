/* Stand-in for the Facebook SDK's activity-result router (com.facebook.CallbackManager): there is no
 * Facebook login screen here, so no result is Facebook's. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() { }

        public static CallbackManager create() { return (requestCode, resultCode, data) -> false; }
    }
}
