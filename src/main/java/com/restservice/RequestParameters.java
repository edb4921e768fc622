package com.restservice;

import com.torvano.classes.GlobalFunctions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters for a request URL, in the order they were set; getParams() gives "?k1=v1&k2=v2".
 */
public class RequestParameters {

    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public RequestParameters() {
    }

    public void setParams(String key, Object value) {
        params.put(key, String.valueOf(value));
    }

    /**
     * The query string to append to a URL, "" when nothing is set. Each value is encoded here, once:
     * RestTemplate callers hand it the finished URL as a java.net.URI, and XMLParser keeps %XX escapes.
     */
    public String getParams() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(query.length() == 0 ? "?" : "&");
            query.append(param.getKey()).append("=").append(GlobalFunctions.EncodeParameter(param.getValue()));
        }
        return query.toString();
    }
}
