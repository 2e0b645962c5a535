/*
 * Holds an integer code and an untyped data payload in public fields, also exposed through plain
 * getters and setters.
 */
package app.result;

/**
 * 说明: 返回结果实体
 */
public class Result {

    public int code;
    public Object data;

    public Object getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
