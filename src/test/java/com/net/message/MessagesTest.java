/*
 * Scans flags 2000 to 3099 and asks MessageRegistry for a message of each. It fills every public
 * instance field through reflection, encodes and decodes the message, and compares the two copies
 * field by field. fields supplies the field list and value the per-type values. The count pins how
 * many flags in that range have a message, and a two-byte input of 0x7f bytes must decode to null.
 */
package com.net.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;
import org.junit.Test;

/** Every registered duel message survives its byte form (flag, flow id, outside-control mark, body). */
public class MessagesTest {
	@Test
	public void everyMessageRoundTrips() throws Exception {
		int n = 0;
		// A flag without a registered message gives null and is skipped, so a message registered
		// outside this range is neither checked nor counted.
		for (int flag = 2000; flag < 3100; flag++) {
			IMessage m = MessageRegistry.create((short) flag);
			if (m == null)
				continue;
			assertEquals(flag, m.getFlag());
			// v starts at the flag and rises by one per field, so neighbouring fields differ: flag
			// 2000 with two int fields gets 2000 and 2001, and a codec that swapped them fails.
			int v = flag;
			for (Field f : fields(m))
				f.set(m, value(f.getType(), v++));
			IMessage back = MessageRegistry.decode(MessageRegistry.encode(m));
			assertNotNull(back);
			assertEquals(m.getClass(), back.getClass());
			for (Field f : fields(m))
				assertTrue(m + "." + f.getName(), Arrays.deepEquals(new Object[] { f.get(m) }, new Object[] { f.get(back) }));
			n++;
		}
		assertEquals(52, n);
		assertNull(MessageRegistry.decode(new byte[] { 0x7f, 0x7f }));
	}

	static Iterable<Field> fields(Object o) {
		java.util.ArrayList<Field> l = new java.util.ArrayList<Field>();
		// Walks up to Object so inherited public fields count too; static fields are left out.
		for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (Modifier.isPublic(f.getModifiers()) && !Modifier.isStatic(f.getModifiers()))
					l.add(f);
		return l;
	}

	/**
	 * A field type not listed here throws, so a message with another field type fails until a case
	 * is added. The byte cast truncates: 2000 becomes -48.
	 */
	static Object value(Class<?> t, int v) {
		if (t == int.class)
			return v;
		if (t == short.class)
			return (short) v;
		if (t == byte.class)
			return (byte) v;
		if (t == boolean.class)
			return v % 2 == 0;
		if (t == String.class)
			return "text" + v;
		if (t == int[].class)
			return new int[] { v, -v };
		if (t == short[].class)
			return new short[] { (short) v };
		throw new IllegalArgumentException(t.toString());
	}
}
