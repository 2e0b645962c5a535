package options;

/**
 * Options the banner hands to its page indicator ({@code setIndicatorOptions}). The app's own
 * indicators draw themselves from their own settings and read none of them.
 */
public class ContactAdapter {
}
