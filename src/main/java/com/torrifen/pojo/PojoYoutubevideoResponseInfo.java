/*
 * Pairs a string id with a PojoYutubeSnippetInfo snippet, each exposed through a getter and
 * setter; both package-private fields start as null.
 */
package com.torrifen.pojo;

public class PojoYoutubevideoResponseInfo {
    String id;
    PojoYutubeSnippetInfo snippet;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PojoYutubeSnippetInfo getSnippet() {
        return snippet;
    }

    public void setSnippet(PojoYutubeSnippetInfo snippet) {
        this.snippet = snippet;
    }
}
