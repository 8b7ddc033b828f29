// Stand-in for the Play Games annotated result: a value that may be null.
package com.google.android.gms.games;

public class AnnotatedData<T> {

    private final T value;

    AnnotatedData(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
