/*
 * Versioned container for ThemeItem entries; getThemes returns the stored list itself, null until
 * set.
 */
package app.settings;

import java.util.List;

public class ThemeList {
        public int version;
        public List<ThemeItem> themes;

        public int getVersion() { return version; }
        public List<ThemeItem> getThemes() { return themes; }

        public void setVersion(int version) { this.version = version; }
        public void setThemes(List<ThemeItem> themes) { this.themes = themes; }
    }
