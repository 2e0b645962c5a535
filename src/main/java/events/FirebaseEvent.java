package events;

/** An analytics event to log: type 0 an advert click (picUrl, webUrl), 2 the app becoming active, other a synced workout of sportType. */
public class FirebaseEvent {

    public int type;
    public String picUrl;
    public String webUrl;
    public int sportType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }
}
