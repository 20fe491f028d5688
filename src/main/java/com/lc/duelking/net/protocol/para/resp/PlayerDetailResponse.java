/*
 * Carries the GET_USER_DETAIL reply, a single PlayerDetail after the result.
 */
package com.lc.duelking.net.protocol.para.resp;

/**
 * GET_USER_DETAIL reply: R, PlayerDetail.
 */
public class PlayerDetailResponse extends ResultResp {
	private PlayerDetail playerDetail;

	public PlayerDetail getPlayerDetail() {
		return playerDetail;
	}

	public void setPlayerDetail(PlayerDetail playerDetail) {
		this.playerDetail = playerDetail;
	}

	@Override
	protected void parseFields(byte[] data) {
		playerDetail = new PlayerDetail();
		// Offset 2 skips the i16 result at the start of data.
		playerDetail.read(data, 2);
	}

	@Override
	protected byte[] encodeFields() {
		// Only the detail is returned here; ResultResp.encode puts the length and the result in
		// front.
		return playerDetail.encode();
	}
}
