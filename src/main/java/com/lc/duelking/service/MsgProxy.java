/*
 * Pairs a command code with a request and a response parameter object so that it can be passed
 * through a Parcel.
 */
package com.lc.duelking.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;

public class MsgProxy implements Parcelable {
	public int serial;
	BaseProtocolPara request = null;
	private BaseProtocolPara response = null;
	int command;
	
	public BaseProtocolPara getResponse()
	{
		return this.response;
	}
	
	public void setCommand(int command)
	{
		this.command = command;
	}
	
	public void setRequestAndResponse(BaseProtocolPara request, BaseProtocolPara response)
	{
		this.request = request;
		this.response = response;
	}
	
	public int getCommand()
	{
		return this.command;
	}
	
	public BaseProtocolPara getRequest()
	{
		return this.request;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Only command and request are written, in that order; serial and response are not, so a
		// reader must take an int and then a Serializable, and those two fields don't survive
		// parceling.
		dest.writeInt(this.command);
		dest.writeSerializable(this.request);
	}
	
	public static final Parcelable.Creator CREATOR = new MsgProxyCreator();
	
	public MsgProxy()
	{
	}
}
