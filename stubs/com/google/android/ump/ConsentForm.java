/** Stand-in for the UMP SDK's ConsentForm (not served here): only the dismissal listener is needed. */
package com.google.android.ump;

import androidx.annotation.Nullable;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError formError);
    }
}
