/* Stand-in for the Ali IoT device SDK (com.fd.aliiot), which Maven Central does not serve: the message beans the
 * app parses with fastjson. */
package com.fd.aliiot.core.entity;

/** One thing-model message: its id and its params (a JSON text). */
public class ThingPack {

    private long id;
    private String params;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
