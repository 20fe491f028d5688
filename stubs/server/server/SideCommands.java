// Stand-in: the game server's side commands (stands in for the game server's answer to the mini-game's end).
package server;

import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.request.EndLittleGamePara;
import com.lc.duelking.net.protocol.para.resp.ResultResp;

/**
 * END_LITTLE_GAME (the mini-game's end, sent by GameSendBiz.endLittleGame): answers R 0 and echoes
 * the result and extra bytes; R 5 without a logged-in session.
 */
public class SideCommands {
	public static void register(GameServer server) {
		server.register(CmdCode.END_LITTLE_GAME, new CommandHandler() {
			public void handle(Request r) {
				if (r.session() == null) {
					r.replyResult(5);
					return;
				}
				final EndLittleGamePara p = EndLittleGamePara.decode(r.body());
				r.reply(new ResultResp((short) 0) {
					@Override
					protected byte[] encodeFields() {
						return new byte[] { p.getResult(), p.getExtra() };
					}
				});
			}
		});
	}
}
