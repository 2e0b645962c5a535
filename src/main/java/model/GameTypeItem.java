package model;

/** One game in the game picker: its id (the game type) and its name. */
public class GameTypeItem {

    public int gameType;
    public String name;

    public GameTypeItem(int gameType, String name) {
        this.gameType = gameType;
        this.name = name;
    }

    public int getGameType() {
        return gameType;
    }

    public String getName() {
        return name;
    }
}
