/*
 * Mutable holder for an index, a count and a label with plain getters and setters; the numbers
 * start at 0 and the label at null.
 */
package app.settings;

public class NamedItem {
        public int index;
        public int count;
        public String label;

        public int getIndex() { return index; }
        public int getCount() { return count; }
        public String getLabel() { return label; }

        public void setIndex(int index) { this.index = index; }
        public void setCount(int count) { this.count = count; }
        public void setLabel(String label) { this.label = label; }
    }
