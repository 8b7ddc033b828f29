// Stand-in for the consent form error type: the stand-in never fails, so none is ever made.
package com.google.android.ump;

public final class FormError {

    private FormError() {
    }
}
