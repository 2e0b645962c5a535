/*
 * Mutable description of a downloadable theme: title, author, description, icon and zip URLs, an
 * md5 string, download count, rating, status and sort order. Every field has a plain getter and
 * setter with no checks, so unset strings stay null and numbers stay zero.
 */
package app.settings;

public class ThemeInfo {
        public String author;
        public String description;
        public int downloads;
        public String iconUrl;
        public String md5;
        public float rating;
        /**
         * Stored as a raw int; the values it takes come from whoever sets it.
         */
        public int status;
        /**
         * Only stored here; nothing in this class orders anything by it.
         */
        public int sortOrder;
        public String title;
        public String zipUrl;

        // getters
        public int getStatus() { return status; }
        public String getZipUrl() { return zipUrl; }
        public String getIconUrl() { return iconUrl; }
        public int getDownloads() { return downloads; }
        public String getTitle() { return title; }
        public String getMd5() { return md5; }
        public float getRating() { return rating; }
        public String getDescription() { return description; }
        public String getAuthor() { return author; }
        public int getSortOrder() { return sortOrder; }

        // setters
        public void setStatus(int status) { this.status = status; }
        public void setZipUrl(String zipUrl) { this.zipUrl = zipUrl; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        public void setDownloads(int downloads) { this.downloads = downloads; }
        public void setTitle(String title) { this.title = title; }
        public void setMd5(String md5) { this.md5 = md5; }
        public void setRating(float rating) { this.rating = rating; }
        public void setDescription(String description) { this.description = description; }
        public void setAuthor(String author) { this.author = author; }
        public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    }
