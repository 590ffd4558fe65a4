/*
 * Read-only task record with eleven string fields, including xingbi, meili, frequency,
 * myfrequency, status and ok. Every count and status stays a string, so callers compare or parse
 * the text themselves. With only getters, the fields are filled by direct field access.
 */
package com.bw.xzbuluo.model;

public class XingbiTask {
    private String id;
    private String pic;
    private String name;
    private String xingbi;
    private String meili;
    private String frequency;
    private String myfrequency;
    private String get_time;
    private String status;
    private String types;
    private String ok;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getXingbi() {
        return xingbi;
    }

    public String getMeili() {
        return meili;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getMyfrequency() {
        return myfrequency;
    }

    public String getGet_time() {
        return get_time;
    }

    public String getStatus() {
        return status;
    }

    public String getTypes() {
        return types;
    }

    public String getOk() {
        return ok;
    }
}
