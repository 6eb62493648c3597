/*
 * A menu entry with a title and a url, read only through getters.
 */
package com.pridatra.catchtoy.bean;

public class CustomMenu {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
