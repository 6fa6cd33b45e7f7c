// Stand-in for AMap's POI photo; the bundled POI data carry no photos.
package com.amap.api.services.poisearch;

public class Photo {
    private String url;

    /**
     * Always null here.
     */
    public String getUrl() {
        return url;
    }
}
