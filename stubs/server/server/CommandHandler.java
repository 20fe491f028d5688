// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

/**
 * Stand-in game server (stands in for the real game server the client talks to): one command's
 * handling. Each group of commands registers its handlers with GameServer.register.
 */
public interface CommandHandler {
	void handle(Request request) throws Exception;
}
