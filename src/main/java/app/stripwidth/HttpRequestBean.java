package app.stripwidth;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request the watch asks the phone to make for it (command 67): method, URL, headers and
 * body; {@link #msgId} is the message the answer goes back under.
 */
public class HttpRequestBean {
    public int msgId;
    public String method = "GET";
    public String url;
    public Map<String, String> headers = new LinkedHashMap<>();
    public String body;

    @Override
    public String toString() {
        return "HttpRequestBean{msgId=" + msgId + ", method=" + method + ", url=" + url + ", headers=" + headers
                + ", bodyLength=" + (body == null ? 0 : body.length()) + "}";
    }
}
