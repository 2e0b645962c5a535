/*
 * Holds the two looks of one tab icon, selected and unselected, each taken from a drawable id, an
 * image file path or a colour string. isSelectedResource and isUnselectedResource decide which of
 * these sources the bar loads.
 */
package app.bottombar;

public class BottomItem {
    public int selectedResId;

    public int unselectedResId;


    public String selectedImagePath;

    public String unselectedImagePath;
    public String selectedColor;
    public String unselectedColor;

    public String getSelectedColor() {
        return selectedColor;
    }

    public int getSelectedResId() {
        return selectedResId;
    }

    public String getSelectedImagePath() {
        return selectedImagePath;
    }

    public String getUnselectedColor() {
        return unselectedColor;
    }

    public int getUnselectedResId() {
        return unselectedResId;
    }

    public String getUnselectedImagePath() {
        return unselectedImagePath;
    }

    /**
     * True when a drawable id is set and the path is null or empty. A config image, which sets a
     * path and id 0, makes it false, while a config colour, which sets an empty path and keeps the
     * id, leaves it true so the drawable gets tinted.
     */
    public boolean isSelectedResource() {
        if (selectedResId != 0 && (selectedImagePath == null || selectedImagePath.equals(""))) {
            return true;
        }
        return false;
    }

    public boolean isUnselectedResource() {
        if (unselectedResId != 0 && (unselectedImagePath == null || unselectedImagePath.equals(""))) {
            return true;
        }
        return false;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public BottomItem() {
    }

    /**
     * No path or colour is set yet, so both looks come from these drawables.
     */
    public BottomItem(int selectedResId, int unselectedResId) {
        this.selectedResId = selectedResId;
        this.unselectedResId = unselectedResId;
    }

    public void setSelectedResId(int selectedResId) {
        this.selectedResId = selectedResId;
    }

    public void setUnselectedResId(int unselectedResId) {
        this.unselectedResId = unselectedResId;
    }

    public void setSelectedImagePath(String selectedImagePath) {
        this.selectedImagePath = selectedImagePath;
    }

    public void setUnselectedImagePath(String unSelectedImagePath) {
        this.unselectedImagePath = unSelectedImagePath;
    }

    public void setUnselectedColor(String unselectedColor) {
        this.unselectedColor = unselectedColor;
    }
}
