/*
 * Mutable entry of a ThemeList holding a name, path, url, size, position, priority and a version
 * range.
 */
package app.settings;

public class ThemeItem {

        /**
         * minVersion and maxVersion are set independently; nothing here checks that min is not
         * above max.
         */
        public int maxVersion;
        public int minVersion;
        public String name;
        public int position;
        public int priority;
        /**
         * Has a setter but no getter, so it can be read only through the public field.
         */
        public String url;
        public String path;
        public int size;

        public int getSize() { return size; }
        public int getPosition() { return position; }
        public int getPriority() { return priority; }
        public int getMinVersion() { return minVersion; }
        public int getMaxVersion() { return maxVersion; }
        public String getName() { return name; }
        public String getPath() { return path; }

        public void setSize(int size) { this.size = size; }
        public void setPosition(int position) { this.position = position; }
        public void setPriority(int priority) { this.priority = priority; }
        public void setMinVersion(int minVersion) { this.minVersion = minVersion; }
        public void setMaxVersion(int maxVersion) { this.maxVersion = maxVersion; }
        public void setName(String name) { this.name = name; }
        public void setUrl(String url) { this.url = url; }
        public void setPath(String path) { this.path = path; }
        }
