// Stand-in for the UC/Ali game SDK (cn.gundam.sdk.shell), a vendor jar that is not available: only the members AppActivity uses.
package cn.gundam.sdk.shell.open;

/** The game's parameters for init: game id and orientation. */
public class ParamInfo {
	private int gameId;
	private UCOrientation orientation;

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getGameId() {
		return gameId;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public UCOrientation getOrientation() {
		return orientation;
	}

	@Override
	public String toString() {
		return "{gameId=" + gameId + ", orientation=" + orientation + "}";
	}
}
