/*
 * Holds the medium thumbnail object, which in turn carries the URL string, behind a getter and
 * setter.
 */
package com.torrifen.pojo;

public class PojoYoutubeVideoThumbnail {
    PojoYoutubeVideoThumbnailUrl medium;

    public PojoYoutubeVideoThumbnailUrl getMedium() {
        return medium;
    }

    public void setMedium(PojoYoutubeVideoThumbnailUrl medium) {
        this.medium = medium;
    }
}
