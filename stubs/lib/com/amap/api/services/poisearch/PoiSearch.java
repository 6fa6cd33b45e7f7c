// Stand-in for AMap's PoiSearch: searches the bundled poi.json (invented businesses) instead of the AMap server.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.PoiItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PoiSearch {
    private static JSONArray data;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Pages count from 0, as the caller does; the result comes on the main thread with code 1000. */
    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (Object o : load()) {
            JSONObject p = (JSONObject) o;
            String name = p.getString("name");
            String type = p.getString("type");
            String address = p.getString("address");
            String city = p.getString("city");
            // An empty city or type applies no filter, and two cities match when either name
            // contains the other.
            if (!query.city.isEmpty() && !city.contains(query.city) && !query.city.contains(city)) continue;
            if (!query.type.isEmpty() && !type.contains(query.type)) continue;
            if (!matches(query.keyword, name, type, address)) continue;
            found.add(new PoiItem(name, p.getString("tel"), type, address));
        }
        int size = query.pageSize > 0 ? query.pageSize : 20;
        // With page 2, size 20 and 45 hits, this yields items 40 to 44; any later page is empty.
        int from = Math.min(Math.max(query.pageNum, 0) * size, found.size());
        PoiResult result = new PoiResult(query, new ArrayList<>(found.subList(from, Math.min(from + size, found.size()))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, 1000);
        });
    }

    /** The keyword is a name/type part, optionally led by a place name found in the address ("朝阳区" + "餐厅"). */
    private static boolean matches(String keyword, String name, String type, String address) {
        // The prefix keyword.substring(0, i) must occur in the address, and the rest in the name
        // or type. An empty rest, as at the last i or with an empty keyword, matches any POI.
        for (int i = 0; i <= keyword.length(); i++) {
            String rest = keyword.substring(i);
            if ((i == 0 || address.contains(keyword.substring(0, i))) && (name.contains(rest) || type.contains(rest))) return true;
        }
        return false;
    }

    private static synchronized JSONArray load() {
        if (data == null) {
            try (InputStream in = PoiSearch.class.getResourceAsStream("poi.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                data = JSON.parseArray(out.toString("UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageNum;
        private int pageSize = 20;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.type = type == null ? "" : type;
            this.city = city == null ? "" : city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setExtensions(String extensions) {
        }
    }
}
