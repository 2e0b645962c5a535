/*
 * Holds one image layer for GalvoVia.composeBitmap. The path names a bitmap file, and color or
 * altColor is a hex string that gets a '#' prefixed before parsing.
 */
package galvovia;

public class ColorLayer {
    public String color;
    public String altColor;
    public String path;



    public String getColor() {
        return color;
    }

    public String getPath() {
        return path;
    }

    public String getAltColor() {
        return altColor;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAltColor(String altColor) {
        this.altColor = altColor;
    }
}
