/*
 * Holds a label and a URL; only the URL has a getter.
 */
package app.content;

public class UrlInfo {
    public String label;
    public String url;

    public String getUrl() {

        return url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
