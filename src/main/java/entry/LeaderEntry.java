package entry;

/**
 * One row of a leaderboard: the person (name, account, user id, picture, gender), their rank,
 * the shown value (steps, distance, calories or score, already formatted) and likes.
 */
public class LeaderEntry {

    public String name;
    public String account;
    public String userId;
    public String avatarUrl;
    public int gender;
    public int rank;
    public String value;
    public boolean liked;
    public int likes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /** Same as {@link #setAvatarUrl}. */
    public void setIconUrl(String iconUrl) {
        this.avatarUrl = iconUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Leaderboard rows from the server carry gender as text ("1" male, "2" female); text that is
     * not a number leaves 0, which the adapters show with the non-male default avatar.
     */
    public void setGender(String gender) {
        try {
            this.gender = gender == null ? 0 : Integer.parseInt(gender.trim());
        } catch (NumberFormatException e) {
            this.gender = 0;
        }
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /** Same as {@link #setRank}. */
    public void setPosition(int position) {
        this.rank = position;
    }

    /** Same as {@link #setRank}. */
    public void setSort(int sort) {
        this.rank = sort;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }
}
