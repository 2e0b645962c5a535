package pd;

import java.io.Serializable;

/**
 * Envelope of list replies whose subclass declares its own typed data field: only code and msg
 * live here.
 */
public class BaseResult implements Serializable {

    public int code;
    public String msg;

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
}
