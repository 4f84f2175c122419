package com.chinamobile.mcloud.base.api.patch;

import java.util.ArrayList;
import java.util.List;

/**
 * Query parameters appended to a request's URL; null values are left out.
 */
public class RequestParams {
    private final List<String[]> params = new ArrayList<String[]>();

    public void addRequestParam(String name, String value) {
        params.add(new String[]{name, value});
    }

    List<String[]> getParams() {
        return params;
    }
}
