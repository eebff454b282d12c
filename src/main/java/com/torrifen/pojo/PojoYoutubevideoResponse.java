package com.torrifen.pojo;

import java.util.ArrayList;

/**
 * Gson target for the videos list reply: its items.
 */
public class PojoYoutubevideoResponse {
    /**
     * Gson leaves this null when the reply has no items array.
     */
    ArrayList<PojoYoutubevideoResponseInfo> items;

    public ArrayList<PojoYoutubevideoResponseInfo> getItems() {
        return items;
    }
}
