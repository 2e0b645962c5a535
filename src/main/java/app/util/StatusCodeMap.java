/*
 * Builds a lookup from numeric status codes to small group numbers: codes in the 100s map to 1
 * through 3, the 200s and 900s to 1, the 300s to 4 through 8, the 400s to 8 through 10, the 500s
 * to 11 and 12, and 999 to 0.
 */
package app.util;

import java.util.HashMap;

public class StatusCodeMap {

    /** 构建状态码与类型的映射 */
    public static HashMap<Integer, Integer> buildCodeMap () {
        // A new map is built on each call, so a caller may change its copy freely; codes not
        // listed, such as 505, 506 or 319, make get return null, which throws NullPointerException
        // if unboxed into an int.
        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(100, 1);
        map.put(101, 2);
        map.put(102, 1);
        map.put(103, 2);
        map.put(104, 3);
        map.put(200, 1);
        map.put(201, 1);
        map.put(202, 1);
        map.put(203, 1);
        map.put(204, 1);
        map.put(205, 1);
        map.put(206, 1);
        map.put(207, 1);
        map.put(208, 1);
        map.put(209, 1);
        map.put(210, 1);
        map.put(211, 1);
        map.put(212, 1);
        map.put(213, 1);
        map.put(300, 4);
        map.put(301, 4);
        map.put(302, 5);
        map.put(303, 5);
        map.put(304, 5);
        map.put(305, 6);
        map.put(306, 7);
        map.put(307, 7);
        map.put(308, 7);
        map.put(309, 6);
        map.put(310, 7);
        map.put(311, 7);
        map.put(312, 7);
        map.put(313, 8);
        map.put(314, 7);
        map.put(315, 7);
        map.put(316, 7);
        map.put(317, 7);
        map.put(318, 7);
        // 399 and 499 are the only entries outside the consecutive runs of their hundreds, and 999
        // is the only one mapped to 0.
        map.put(399, 7);
        map.put(400, 9);
        map.put(401, 9);
        map.put(402, 10);
        map.put(403, 10);
        map.put(404, 8);
        map.put(405, 8);
        map.put(406, 8);
        map.put(407, 9);
        map.put(408, 9);
        map.put(409, 10);
        map.put(410, 10);
        map.put(499, 9);
        map.put(500, 12);
        map.put(501, 12);
        map.put(502, 12);
        map.put(503, 11);
        map.put(504, 11);
        map.put(507, 11);
        map.put(508, 11);
        map.put(509, 12);
        map.put(510, 12);
        map.put(511, 12);
        map.put(512, 12);
        map.put(513, 12);
        map.put(514, 12);
        map.put(515, 12);
        map.put(900, 1);
        map.put(901, 1);
        map.put(999, 0);
        return map;
    }
}
