package com.restservice;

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
     * The query string to append to a URL, "" when nothing is set. Values are not encoded here:
     * RestTemplate encodes the whole URL itself, and XMLParser encodes what is illegal in a URL.
     */
    public String getParams() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(query.length() == 0 ? "?" : "&");
            query.append(param.getKey()).append("=").append(param.getValue());
        }
        return query.toString();
    }
}
