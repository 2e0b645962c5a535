package gameskin;

/** A game skin being pushed to the watch: game, skin, bin file (url, md5, id, size) and the watch slot (flag) it goes to. The slot is also set as binFlag and the bin url is also read as dialUrl. */
public class GameSkin {

    public int gameId;
    public int skinId;
    public String binUrl;
    public String binMd5;
    public int binId;
    public Integer fileSize;
    public byte flag;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getSkinId() {
        return skinId;
    }

    public void setSkinId(int skinId) {
        this.skinId = skinId;
    }

    public String getBinUrl() {
        return binUrl;
    }

    public void setBinUrl(String binUrl) {
        this.binUrl = binUrl;
    }

    public String getBinMd5() {
        return binMd5;
    }

    public void setBinMd5(String binMd5) {
        this.binMd5 = binMd5;
    }

    public int getBinId() {
        return binId;
    }

    public void setBinId(int binId) {
        this.binId = binId;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setBinFlag(byte binFlag) {
        this.flag = binFlag;
    }

    public String getDialUrl() {
        return binUrl;
    }
}
