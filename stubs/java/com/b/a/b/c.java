// Stand-in for the xUtils 2 HTTP upload client (com.lidroid.xutils), which no registry serves;
// the class and member names are the ones the app calls.
package com.b.a.b;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters: the files sent as multipart/form-data parts. */
public class c {
    public final Map<String, File> files = new LinkedHashMap<>();

    public void a(String name, File file) {
        files.put(name, file);
    }
}
