/*
 * Builds a key string by joining head, middle and tail and keeping only the text before the first
 * underscore.
 */
package security;

public class KeyBuilder {
    public String tail = "KeyPlaceholder00_sevent";
    public String head = "KeyPlaceholder00_dorlebex";
    public String middle = "KeyPlaceholder00_teen";

    public String buildKey() {
        return (this.head + this.middle + this.tail).split("_")[0];
    }
}
