package response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.Serializable;

/**
 * The server envelope {code, msg, data}. code 0 is success. data may be an object, an array, a
 * string, a number or a boolean; the typed entities read it back through parseStringByData and
 * parse it again into their own model.
 */
public class BaseResponse implements Serializable {

    /**
     * Gson reads every JSON number inside an untyped value as a double. Writing whole doubles back
     * as longs keeps ids, times and counts as they came from the server ("1700000000000", not
     * "1.7E12").
     */
    private static final Gson DATA_GSON = new GsonBuilder()
            .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (src, type, ctx) -> {
                if (src != null && !src.isInfinite() && !src.isNaN()
                        && src == Math.rint(src) && Math.abs(src) < 9.0E15) {
                    return new JsonPrimitive(src.longValue());
                }
                return new JsonPrimitive(src);
            })
            .create();

    public int code;
    public String msg;
    public Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * data as JSON text; a string value is returned as it is. Null when the server sent no data.
     */
    public String getData() {
        return parseStringByData(data);
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * data as it was parsed. Each entity overrides this with its own typed model.
     */
    public Object getData2() {
        return data;
    }

    /**
     * data read as a boolean: JSON true or the text "true".
     */
    public boolean isData() {
        if (data instanceof Boolean) {
            return (Boolean) data;
        }
        return data != null && "true".equalsIgnoreCase(parseStringByData(data).trim());
    }

    /**
     * Turns a data value into text that Gson can parse again: a string stays as it is, anything
     * else is written as JSON. Null stays null.
     */
    public String parseStringByData(Object data) {
        if (data == null) {
            return null;
        }
        if (data instanceof String) {
            return (String) data;
        }
        return DATA_GSON.toJson(data);
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", msg='" + msg + "', data=" + parseStringByData(data) + "}";
    }
}
