package skinitem;

/** A game-skin bin file known to the push screen: its id and download url. */
public class BinItem {

    public int binId;
    public String binUrl;
}
