// Stand-in for the UC/Aligames channel SDK (cn.gundam.sdk.shell), offline.
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int gameId;
    private UCOrientation orientation;

    public void setGameId(int gameId) { this.gameId = gameId; }
    public void setOrientation(UCOrientation orientation) { this.orientation = orientation; }
}
