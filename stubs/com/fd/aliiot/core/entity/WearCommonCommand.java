/* Stand-in for the Ali IoT device SDK (com.fd.aliiot), which Maven Central does not serve: the message beans the
 * app parses with fastjson. */
package com.fd.aliiot.core.entity;

import java.util.HashMap;

/** A wear common command; every field of the message is kept, so it serializes back whole. */
public class WearCommonCommand extends HashMap<String, Object> {

    public String getCmdIdentifier() {
        Object value = get("cmdIdentifier");
        return value == null ? null : value.toString();
    }
}
