/*
 * One subtitle track, its language label and file URL, read by field name. It is Serializable so
 * it can sit inside a serialized Episode or Video.
 */
package com.brabedex.tv.model;

import java.io.Serializable;

public class Subtitle implements Serializable {
    private String language;
    private String url;

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }
}
