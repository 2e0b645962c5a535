package app.entity;

/** Posted when the home page should rebuild its cards (e.g. after the card set changed). */
public class RefreshEvent {
}
