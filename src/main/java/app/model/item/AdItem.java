package app.model.item;

/**
 * One page of the start-up advert: its media type (1 = picture), its position (index of count,
 * counted from 1), the media and link urls and the seconds before it can be skipped.
 */
public class AdItem {

    public int type;
    public int count;
    public int index;
    public String media;
    public String url;
    public int skip;

    public AdItem(int type, int count, int index, String media, String url) {
        this.type = type;
        this.count = count;
        this.index = index;
        this.media = media;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public String getMedia() {
        return media;
    }

    public String getUrl() {
        return url;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }
}
