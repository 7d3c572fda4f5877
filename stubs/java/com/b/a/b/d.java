// Stand-in for the xUtils 2 HTTP upload client (com.lidroid.xutils), which no registry serves;
// the class and member names are the ones the app calls.
package com.b.a.b;

/** The answer of a request: the response body in a. */
public class d<T> {
    public final T a;

    public d(T body) {
        this.a = body;
    }
}
