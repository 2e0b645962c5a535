package app.event;

/**
 * A coded message posted on the bus. {@code code} tells what happened; {@code value} carries a
 * number that goes with it; a page opened in the browser also carries its title and url.
 */
public class MessageEvent {

    private final int code;
    private final int value;
    private String title;
    private String url;

    public MessageEvent(int code) {
        this(code, 0);
    }

    public MessageEvent(int code, int value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
