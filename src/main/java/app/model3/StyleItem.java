/*
 * Plain holder for one style entry's display and selection state: public fields with accessors and
 * no logic, so callers may set values directly or through setters, and nothing checks ranges or
 * keeps the flags consistent with each other.
 */
package app.model3;

public class StyleItem {
    public String path;
    public String title;
    public String url;
    public int size;
    public int index;
    public boolean selected;
    /**
     * Starts true, so a new item counts as enabled until a caller turns it off.
     */
    public boolean enabled = true;
    public boolean checked;
    public int total;
    /**
     * Starts at -1 rather than 0, so a reader can tell that no choice has been made yet.
     */
    public int selectedIndex = -1;

    public String getPath() {
        return path;
    }

    public int getTotal() {
        return total;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }

    public int getIndex() {
        return index;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
