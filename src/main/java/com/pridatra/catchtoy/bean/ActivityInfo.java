package com.pridatra.catchtoy.bean;

/**
 * An ad or push: what it shows and what it opens (type web, recharge, playershow or profile).
 */
public class ActivityInfo {
    private String title;
    private String image;
    private String type;
    private String url;

    public ActivityInfo() {
    }

    public ActivityInfo(ThemeInfo.AdBean ad) {
        image = ad.getImage();
        type = ad.getType();
        url = ad.getUrl();
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
