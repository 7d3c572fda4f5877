// Stand-in for the xUtils 2 HTTP upload client (com.lidroid.xutils), which no registry serves;
// the class and member names are the ones the app calls.
package com.b.a.a;

/** Why a request failed: the HTTP status line or the I/O error. */
public class b_2 extends Exception {
    /**
     * Holds no status code, unlike xUtils's HttpException; a_2 puts the status only in the
     * message.
     */
    public b_2(String message, Throwable cause) {
        super(message, cause);
    }
}
