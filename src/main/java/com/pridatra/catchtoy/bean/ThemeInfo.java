/*
 * Read-only theme data: two image strings named user_head and quit, plus an ad with a display time
 * in seconds, an image, a type and a url.
 */
package com.pridatra.catchtoy.bean;

/**
 * The theme that the backend's config names: images and the splash ad.
 */
public class ThemeInfo {
    /**
     * ConfigHelper builds this with Gson, which matches by field name, so these snake_case names
     * must equal the keys of the config's theme object; a renamed field is left null.
     */
    private ImgListBean img_list;
    private AdBean a_ad;

    public ImgListBean getImg_list() {
        return img_list;
    }

    public AdBean getA_ad() {
        return a_ad;
    }

    public static class ImgListBean {
        private String user_head;
        private String quit;

        public String getUser_head() {
            return user_head;
        }

        public String getQuit() {
            return quit;
        }
    }

    public static class AdBean {
        private int seconds;
        private String image;
        private String type;
        private String url;

        public int getSeconds() {
            return seconds;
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
}
