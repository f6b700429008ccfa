// Stand-in for the UC game SDK (sign-in and billing are not rebuilt here): the game parameters
// given to initSdk.
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int gameId = 0;
    private UCOrientation orientation = null;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
