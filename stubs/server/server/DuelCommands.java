// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.notify.PassThroughNotify;
import com.lc.duelking.net.protocol.para.notify.TableNotify;
import com.lc.duelking.net.protocol.para.request.BroadCastPara;
import com.lc.duelking.net.protocol.para.request.EndGamePara;
import com.lc.duelking.net.protocol.para.resp.ResultResp;

/**
 * Stand-in game server (stands in for the real game server): the duel at a started table.
 * BROADCAST is acknowledged at once (status 1, the request's seq; result 5 when the sender is not
 * at a started table) and relayed to the other seat as BROADCAST_NOTIFY with a gameEventSeq that
 * rises per receiver; a relayed message stays until the receiver's GAME_RECEIVE_ACK (CMsgHead seq =
 * gameEventSeq) and is sent again after its RECONNECT. TABLE_RECEIVE_ACK: no reply. END_GAME with the
 * table's tag records the sender's result (1 won, 0 lost or left) and the opposite for the partner
 * (win: wins+1, score+WIN_SCORE; loss: losses+1), frees the table and pushes TABLE_NOTIFY 3 to both
 * (winner uin, winner's score, resultCode 1 to the winner, 0 to the loser); the same tag again: R(0)
 * and nothing else; another tag: result 5.
 */
public class DuelCommands {
	static final int WIN_SCORE = 10;
	private final GameServer server;
	private final Map<Integer, Integer> eventSeq = new HashMap<Integer, Integer>();
	private final Map<Integer, List<PassThroughNotify>> unacked = new HashMap<Integer, List<PassThroughNotify>>();
	private final Set<String> endedTags = new HashSet<String>();
	private final AtomicInteger pushSeq = new AtomicInteger(1);

	DuelCommands(GameServer server) {
		this.server = server;
	}

	public static void register(GameServer server) {
		final DuelCommands dc = new DuelCommands(server);
		server.register(CmdCode.BROADCAST, new CommandHandler() {
			public void handle(Request r) {
				dc.broadcast(r);
			}
		});
		server.register(CmdCode.GAME_RECEIVE_ACK, new CommandHandler() {
			public void handle(Request r) {
				dc.gameAck(r);
			}
		});
		server.register(CmdCode.TABLE_RECEIVE_ACK, new CommandHandler() {
			public void handle(Request r) {
			}
		});
		server.register(CmdCode.END_GAME, new CommandHandler() {
			public void handle(Request r) {
				dc.endGame(r);
			}
		});
		server.register(CmdCode.RECONNECT, new CommandHandler() {
			public void handle(Request r) {
				AccountCommands.reconnect(r);
				dc.resend(r.session());
			}
		});
	}

	private RoomCommands.Table table(Session s) {
		return s == null ? null : RoomCommands.of(server).tableOf(s.account.uin);
	}

	synchronized void broadcast(Request r) {
		Session s = r.session();
		RoomCommands.Table t = table(s);
		boolean ok = t != null && t.started && t.seatOf(s.account.uin) >= 0;
		r.connection.send(new PacketMessage(r.command(), r.message.getCSHead().getSeq(), PacketMessage.STATUS_ACK,
				new ResultResp((short) (ok ? 0 : 5)).encode()));
		if (!ok) {
			return;
		}
		int other = t.uins[1 - t.seatOf(s.account.uin)];
		BroadCastPara p = BroadCastPara.decode(r.body());
		PassThroughNotify n = new PassThroughNotify();
		n.fromUin = s.account.uin;
		n.gameEventSeq = eventSeq.merge(other, 1, Integer::sum);
		n.type = p.getType();
		n.setData(p.getData());
		List<PassThroughNotify> list = unacked.get(other);
		if (list == null) {
			unacked.put(other, list = new ArrayList<PassThroughNotify>());
		}
		list.add(n);
		push(other, CmdCode.BROADCAST_NOTIFY, n.encode());
	}

	synchronized void gameAck(Request r) {
		Session s = r.session();
		List<PassThroughNotify> list = s == null ? null : unacked.get(s.account.uin);
		int seq = r.message.getMsgHead().getSeq();
		for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
			if (list.get(i).gameEventSeq <= seq) {
				list.remove(i);
			}
		}
	}

	/** After a RECONNECT: the relayed messages not yet acknowledged, in order. */
	synchronized void resend(Session s) {
		List<PassThroughNotify> list = s == null ? null : unacked.get(s.account.uin);
		for (PassThroughNotify n : list == null ? new ArrayList<PassThroughNotify>() : list) {
			push(s.account.uin, CmdCode.BROADCAST_NOTIFY, n.encode());
		}
	}

	synchronized void endGame(Request r) {
		Session s = r.session();
		RoomCommands.Table t = table(s);
		EndGamePara p = EndGamePara.decode(r.body());
		String tag = new String(p.getGameTag());
		if (endedTags.contains(tag)) {
			r.replyResult(0);
			return;
		}
		if (t == null || !t.started || t.tag == null || !Arrays.equals(t.tag, p.getGameTag())) {
			r.replyResult(5);
			return;
		}
		endedTags.add(tag);
		t.started = false;
		int seat = t.seatOf(s.account.uin);
		int winnerSeat = p.getResult() == 1 ? seat : 1 - seat;
		Account winner = server.state().account(t.uins[winnerSeat]);
		Account loser = server.state().account(t.uins[1 - winnerSeat]);
		winner.wins++;
		winner.score += WIN_SCORE;
		if (loser != null) {
			loser.losses++;
		}
		r.replyResult(0);
		for (int i = 0; i < 2; i++) {
			unacked.remove(t.uins[i]);
			TableNotify n = new TableNotify(TableNotify.TABLE_END, t.id, (short) i, t.uins[i]);
			n.winner = winner.uin;
			n.score = winner.score;
			n.resultCode = (short) (i == winnerSeat ? 1 : 0);
			push(t.uins[i], CmdCode.TABLE_NOTIFY, n.encode());
		}
	}

	private void push(int uin, int command, byte[] body) {
		Session s = server.state().session(uin);
		ClientConnection c = s == null ? null : s.connection;
		if (c != null) {
			c.send(new PacketMessage(command, pushSeq.getAndIncrement(), PacketMessage.STATUS_PUSH, body));
		}
	}
}
