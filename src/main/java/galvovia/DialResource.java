/*
 * Describes one downloadable item. GalvoVia builds cache file names from url and checks the cached
 * file against checksum with verifyMd5.
 */
package galvovia;

public class DialResource {
    public String checksum;
    public String url;


    public String getChecksum() {
        return checksum;
    }

    public String getUrl() {
        return url;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }


    public void setUrl(String url) {
        this.url = url;
    }
}
