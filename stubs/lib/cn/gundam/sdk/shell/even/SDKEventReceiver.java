// Stand-in for the UC/Ali game SDK (cn.gundam.sdk.shell), a vendor jar that is not available: only the members AppActivity uses.
package cn.gundam.sdk.shell.even;

/** Base of a game's event receiver: the SDK calls its @Subscribe methods. */
public abstract class SDKEventReceiver {
}
