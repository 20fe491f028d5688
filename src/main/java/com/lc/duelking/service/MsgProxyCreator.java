package com.lc.duelking.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;

/**
 * Reads a MsgProxy in the order writeToParcel wrote it: the command, then the request.
 */
public class MsgProxyCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		MsgProxy proxy = new MsgProxy();
		// Must read in exactly the order writeToParcel writes: the int first, then the serialized
		// request. Reading them the other way misreads the parcel.
		proxy.command = in.readInt();
		proxy.request = (BaseProtocolPara) in.readSerializable();
		return proxy;
	}

	@Override
	public Object[] newArray(int size) {
		return new MsgProxy[size];
	}
}
