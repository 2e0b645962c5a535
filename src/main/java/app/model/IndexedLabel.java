/*
 * Simple holder pairing a text label with an integer index; the no-arg constructor leaves label
 * null and index zero.
 */
package app.model;

public class IndexedLabel {
    public String label;
    public int index;

    public IndexedLabel(String label, int index) {
        this.label = label;
        this.index = index;
    }

    public IndexedLabel() {
    }
    public int getIndex(){
        return this.index;
    }
    public String getLabel(){
        return this.label;
    }
}
