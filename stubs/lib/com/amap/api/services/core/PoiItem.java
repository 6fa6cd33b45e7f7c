// Stand-in for AMap's PoiItem (com.amap.api.services.core): one business from the POI search.
package com.amap.api.services.core;

import com.amap.api.services.poisearch.Photo;

import java.util.ArrayList;
import java.util.List;

public class PoiItem {
    private final String title;
    private final String typeDes;
    private final String snippet;
    private final List<Photo> photos = new ArrayList<>();
    private String tel;

    public PoiItem(String title, String tel, String typeDes, String snippet) {
        this.title = title;
        this.tel = tel;
        this.typeDes = typeDes;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Always empty in this stub, since nothing adds to the list.
     */
    public List<Photo> getPhotos() {
        return photos;
    }
}
