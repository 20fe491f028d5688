/*
 * Frames every duel message. read and write put a header of one int and one boolean before the
 * subclass body, and helper methods give arrays a length-prefixed form. Subclasses supply getFlag,
 * readBody and writeBody, and MessageRegistry puts the flag in front.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/** Base of the duel messages: the flow id an ask carries and the "outside control" mark, then the body. */
public abstract class GameMessage implements IMessage {
	public int liuchengid;
	public boolean isOutContorl;

	protected abstract void readBody(DataInputStream in) throws IOException;

	protected abstract void writeBody(DataOutputStream out) throws IOException;

	@Override
	public void read(DataInputStream in) throws IOException {
		// The header is 4 + 1 = 5 bytes and must be consumed before readBody, mirroring write.
		liuchengid = in.readInt();
		isOutContorl = in.readBoolean();
		readBody(in);
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		out.writeInt(liuchengid);
		out.writeBoolean(isOutContorl);
		writeBody(out);
	}

	protected static int[] readIntArray(DataInputStream in) throws IOException {
		int n = in.readInt();
		// Any negative length, including the -1 that writeIntArray uses for null, yields null. A
		// length of 0 yields an empty array, so null and empty both survive a round trip.
		if (n < 0)
			return null;
		int[] a = new int[n];
		for (int i = 0; i < n; i++)
			a[i] = in.readInt();
		return a;
	}

	protected static void writeIntArray(DataOutputStream out, int[] a) throws IOException {
		out.writeInt(a == null ? -1 : a.length);
		if (a != null)
			for (int v : a)
				out.writeInt(v);
	}

	protected static short[] readShortArray(DataInputStream in) throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		short[] a = new short[n];
		for (int i = 0; i < n; i++)
			a[i] = in.readShort();
		return a;
	}

	protected static void writeShortArray(DataOutputStream out, short[] a) throws IOException {
		out.writeInt(a == null ? -1 : a.length);
		if (a != null)
			for (short v : a)
				out.writeShort(v);
	}

	@Override
	public String toString() {
		// For example, this returns "EndRoundMessage(3025)".
		return getClass().getSimpleName() + "(" + getFlag() + ")";
	}
}
