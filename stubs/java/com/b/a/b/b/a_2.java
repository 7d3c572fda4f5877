// Stand-in for the xUtils 2 HTTP upload client (com.lidroid.xutils), which no registry serves;
// the class and member names are the ones the app calls.
package com.b.a.b.b;

/** Holds the HTTP method names. */
public class a_2 {
    public enum a_3 {
        POST
    }
}
