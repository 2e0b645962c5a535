package app.dfu;

/** A firmware update offered for the watch: state 1 means a newer version (versionCode) can be downloaded from url as fileName. */
public class DfuRequest {

    public int state;
    public int versionCode;
    public String url;
    public String fileName;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
