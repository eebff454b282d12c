/*
 * Declares a Retrofit endpoint for a GET on the YouTube Data API videos resource, sending chart,
 * key, part and maxResults as query parameters and returning a Call of PojoYoutubevideoResponse.
 */
package com.torrifen.retrofitwork;

import com.torrifen.pojo.PojoYoutubevideoResponse;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface RestInterface {

    /**
     * The trailing slash lets the relative path "videos" resolve under v3/.
     */
    String YOUTUBE_BASEURL ="https://www.googleapis.com/youtube/v3/"; // youtube base url
    /**
     * maxResults is sent as text, like the other parameters.
     */
    @GET("videos")
    Call<PojoYoutubevideoResponse> getyoutubevideoDetails(@Query("chart") String chart,
                                                          @Query("key")   String key,
                                                          @Query("part")  String part,
                                                          @Query("maxResults")   String maxResults
    );
}
