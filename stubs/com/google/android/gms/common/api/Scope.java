// Stand-in for the Play services Scope type: a named permission an account may hold.
package com.google.android.gms.common.api;

public final class Scope {

    private final String name;

    public Scope(String name) {
        this.name = name;
    }
}
