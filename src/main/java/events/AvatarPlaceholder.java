package events;

/** Posted when the skin changed, so open screens that follow the skin rebuild their views. */
public class AvatarPlaceholder {
}
