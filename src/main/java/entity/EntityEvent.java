package entity;

/** Posted when the bottom bar's entries changed and the bar should be redrawn. */
public class EntityEvent {
}
