/*
 * Stand-in for the phone: the device the app runs on. It boots the app under Robolectric (its host
 * here), starts the manifest's launcher activity and takes typed commands on standard input
 * (see PhoneSession). It starts the stand-in game server in this process unless one already
 * listens on 127.0.0.1:8506, and points the app's server setting at 127.0.0.1.
 */
package phone;

import java.net.Socket;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class Phone {

	public static void main(String[] args) throws Exception {
		System.setProperty("duelking.server", "127.0.0.1");
		if (!listening()) {
			server.GameServer.start();
		}
		Result result = new JUnitCore().run(PhoneSession.class);
		result.getFailures().forEach(f -> System.out.println("phone stopped: " + f.getTrace()));
		System.exit(0);
	}

	private static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", 8506)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
