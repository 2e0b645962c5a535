/*
 * Same map as UserSubParams without sub: id is fixed at 1, plus userId and type.
 */
package com.dorlebex.http.utils.user;

import java.util.HashMap;

class UserTypeParams extends HashMap<String, Object> {
    final String userId;
    final int type;

    UserTypeParams(UserUtils utils, String userId, int type) {
        this.userId = userId;
        this.type = type;

        put("id", 1);
        put("userId", userId);
        put("type", type);
    }
}
