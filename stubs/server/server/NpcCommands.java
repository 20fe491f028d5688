// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.request.NpcAwardPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetNPCListPara;
import com.lc.duelking.net.protocol.para.resp.NpcPrizeInfo;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.util.ByteUtil;

/**
 * Stand-in game server (stands in for the real game server): the NPC duels.
 * <ul>
 * <li>GET_NPC_LIST: the three NPCs (R, i16 n, n x TNPCPackage).</li>
 * <li>GET_NPC_AWARD (npcType 1..3, awardIndex = the duel's result, 1 won, 0 lost): a win gives
 * 10 x npcType diamonds and 20 x npcType duel points, a loss nothing; the prize is added to the
 * account (and a win or a loss counted) and answered as NpcPrizeInfo. Not logged in: result 5;
 * an unknown NPC: result 1.</li>
 * </ul>
 */
public class NpcCommands {
	static final String[] NAMES = { "见习决斗者", "卡片商人", "决斗王" };

	public static void register(GameServer server) {
		server.register(CmdCode.GET_NPC_LIST, new CommandHandler() {
			public void handle(Request r) {
				final CResponseGetNPCListPara.TNPCPackage[] npcs = new CResponseGetNPCListPara.TNPCPackage[3];
				for (int i = 0; i < 3; i++) {
					CResponseGetNPCListPara.TNPCPackage n = npcs[i] = new CResponseGetNPCListPara.TNPCPackage(null);
					n.npcId = i + 1;
					n.name = NAMES[i];
					n.posX = 100 * i;
					n.level = n.quality = (short) (i + 1);
					n.hp = 8000;
					n.description = "NPC " + (i + 1);
				}
				r.reply(new ResultResp((short) 0) {
					protected byte[] encodeFields() {
						byte[] b = ByteUtil.shortToBytes((short) npcs.length);
						for (CResponseGetNPCListPara.TNPCPackage n : npcs)
							b = ByteUtil.concat(b, n.encode());
						return b;
					}
				});
			}
		});
		server.register(CmdCode.GET_NPC_AWARD, new CommandHandler() {
			public void handle(Request r) {
				Session s = r.session();
				NpcAwardPara p = NpcAwardPara.decode(r.body());
				if (s == null) {
					r.replyResult(5);
					return;
				}
				if (p.getNpcType() < 1 || p.getNpcType() > 3) {
					r.replyResult(1);
					return;
				}
				NpcPrizeInfo prize = new NpcPrizeInfo((short) 0);
				prize.npcType = p.getNpcType();
				prize.awardIndex = p.getAwardIndex();
				Account a = s.account;
				synchronized (a) {
					if (p.getAwardIndex() == 1) {
						prize.diamonds = 10 * p.getNpcType();
						prize.score = 20 * p.getNpcType();
						a.wins++;
					} else {
						a.losses++;
					}
					a.diamonds += prize.diamonds;
					a.score += prize.score;
				}
				r.reply(prize);
			}
		});
	}
}
