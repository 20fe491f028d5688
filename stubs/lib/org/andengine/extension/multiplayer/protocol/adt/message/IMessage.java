// Stand-in for AndEngine's multiplayer extension (org.andengine.extension.multiplayer.protocol.adt.message.IMessage):
// the message interface the duel engine sends and receives. Only the members the engine uses.
package org.andengine.extension.multiplayer.protocol.adt.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface IMessage {
	public short getFlag();

	public void read(DataInputStream pDataInputStream) throws IOException;

	public void write(DataOutputStream pDataOutputStream) throws IOException;
}
