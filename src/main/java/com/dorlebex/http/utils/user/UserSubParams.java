/*
 * Builds a request map holding userId, sub and type, with no appId or device keys.
 */
package com.dorlebex.http.utils.user;

import java.util.HashMap;

class UserSubParams extends HashMap<String, Object> {
    final String userId;
    final String sub;
    final int type;

    UserSubParams(UserUtils utils, String userId, String sub, int type) {
        this.userId = userId;
        this.sub = sub;
        this.type = type;

        // The id entry is the constant 1. The caller's id travels separately under userId as a
        // String.
        put("id", 1);
        put("userId", userId);
        put("sub", sub);
        put("type", type);
    }
}
