/*
 * Turns a map into the URL-encoded body that MyRequest posts.
 */
package com.ems.express.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamsUtil {

    /** The form body k=v&amp;k=v, values URL-encoded as UTF-8. */
    public static String getUrlParamsByMap(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs follow the map's iteration order; an empty map gives an empty string.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Only values are encoded, not keys. A space becomes '+', and String.valueOf turns
                // null into the text null, so {a=1, b=null} gives a=1&b=null.
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
