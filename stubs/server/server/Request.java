// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.resp.ResultResp;

/**
 * Stand-in game server (stands in for the real game server): one request as received, with the
 * ways to answer it (reply frame: command = the request's, sequence = its CSHead seq, status 0).
 */
public class Request {
	public final GameServer server;
	public final ClientConnection connection;
	public final CMsgWrapper message;

	public Request(GameServer server, ClientConnection connection, CMsgWrapper message) {
		this.server = server;
		this.connection = connection;
		this.message = message;
	}

	public int command() {
		return message.getMsgHead().getMsgCode();
	}

	public byte[] body() {
		return message.getBody();
	}

	public Session session() {
		return connection.session;
	}

	public ServerState state() {
		return server.state();
	}

	public void reply(BaseProtocolPara reply) {
		connection.send(new PacketMessage(command(), message.getCSHead().getSeq(), PacketMessage.STATUS_REPLY,
				reply.encode()));
	}

	public void replyResult(int result) {
		reply(new ResultResp((short) result));
	}
}
