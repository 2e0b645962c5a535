/*
 * Mutable bag of size, count and timing values with plain accessors. interval, threshold and
 * timeout start at 500, 5 and 8000; the other fields start at zero.
 */
package app.settings;

public class MapSettings {
        public int type;
        public float ratio;
        public int width;
        public int interval = 500;
        public float threshold = 5f;
        public int timeout = 8000;
        public int count;
        public float scale;
        public int height;

        public int getType() {
            return this.type;
        }

        public float getRatio() {
            return this.ratio;
        }

        public int getWidth() {
            return this.width;
        }

        public int getInterval() {
            return this.interval;
        }

        public float getThreshold() {
            return this.threshold;
        }

        public int getTimeout() {
            return this.timeout;
        }

        public int getCount() {
            return this.count;
        }

        public float getScale() {
            return this.scale;
        }

        public int getHeight() {
            return this.height;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Zero is ignored, so a zero value keeps the current interval; negative values are still
         * stored. Example: setInterval(0) leaves 500 in place, while setInterval(250) stores 250.
         */
        public void setInterval(int interval) {
            if (interval != 0) {
                this.interval = interval;
            }
        }

        public void setThreshold(float threshold) {
            this.threshold = threshold;
        }

        /**
         * Unlike setInterval, zero is accepted here and replaces the 8000 default.
         */
        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
