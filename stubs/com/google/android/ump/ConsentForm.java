// Stand-in for the consent form: a plain dialog that reports its dismissal.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public final class ConsentForm {

    ConsentForm() {
    }

    /** Shows the dialog; closing it in any way calls the listener with a null error. */
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Consentimiento")
                .setMessage("Formulario de consentimiento de prueba. No se recoge ningún dato.")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                .show();
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
