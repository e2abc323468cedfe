// Replacement of the outside test library class Classpath: files found on the class path.
package com.atlassian.confluence.test.utils;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public final class Classpath {
    private Classpath() {
    }

    /** The file of a class path resource that lies in a folder (not inside a jar), e.g. "officedocs/simple.doc". */
    public static File getFile(String path) {
        URL url = Thread.currentThread().getContextClassLoader().getResource(path);
        if (url == null) {
            throw new IllegalArgumentException("No resource " + path + " on the class path");
        }
        try {
            return new File(url.toURI());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
