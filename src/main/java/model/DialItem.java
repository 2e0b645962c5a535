/*
 * Holds one skin entry as public fields. The four constructors all chain down to the five-argument
 * one, which sets the required fields. Unless a longer constructor sets them, selected stays
 * false, binMd5 stays null and downloadCount stays 0. selected is the only field with a setter.
 */
package model;

/**
 * One game skin offered for the watch: its game, its id, the preview picture, the bin file
 * (url, id, md5) and how often it was downloaded. selected marks the skin already on the watch.
 */
public class DialItem {

    public int gameId;
    public int skinId;
    public String imageUrl;
    public String binUrl;
    public int binId;
    public boolean selected;
    public String binMd5;
    public int downloadCount;

    public DialItem(int gameId, int skinId, String imageUrl, String binUrl, int binId) {
        this.gameId = gameId;
        this.skinId = skinId;
        this.imageUrl = imageUrl;
        this.binUrl = binUrl;
        this.binId = binId;
    }

    /**
     * The same as the five-argument form, but selected is also set, which for example marks the
     * skin currently on the watch.
     */
    public DialItem(int gameId, int skinId, String imageUrl, String binUrl, int binId, boolean selected) {
        this(gameId, skinId, imageUrl, binUrl, binId);
        this.selected = selected;
    }

    /**
     * Adds the file checksum and download count. selected stays false here.
     */
    public DialItem(int gameId, int skinId, String imageUrl, String binUrl, int binId, String binMd5,
                    int downloadCount) {
        this(gameId, skinId, imageUrl, binUrl, binId);
        this.binMd5 = binMd5;
        this.downloadCount = downloadCount;
    }

    /**
     * Delegates to the seven-argument constructor first and then sets selected, so this is the
     * only constructor that fills all eight fields.
     */
    public DialItem(int gameId, int skinId, String imageUrl, String binUrl, int binId, boolean selected,
                    String binMd5, int downloadCount) {
        this(gameId, skinId, imageUrl, binUrl, binId, binMd5, downloadCount);
        this.selected = selected;
    }

    public int getGameId() {
        return gameId;
    }

    public int getSkinId() {
        return skinId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBinUrl() {
        return binUrl;
    }

    public int getBinId() {
        return binId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getBinMd5() {
        return binMd5;
    }

    public int getDownloadCount() {
        return downloadCount;
    }
}
