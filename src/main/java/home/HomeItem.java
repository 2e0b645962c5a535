package home;

import java.io.Serializable;

/**
 * One row of the home page list (header, ad, find-my, middle and bottom configs of a skin).
 * It carries the skin folder its images are read from, and a config type: 1 marks the blank
 * spacer row put at the top of the list.
 */
public class HomeItem implements Serializable {

    public String localPath;
    public int configType;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }
}
