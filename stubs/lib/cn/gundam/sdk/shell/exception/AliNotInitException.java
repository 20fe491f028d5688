// Stand-in for the UC/Ali game SDK (cn.gundam.sdk.shell), a vendor jar that is not available: only the members AppActivity uses.
package cn.gundam.sdk.shell.exception;

/** Thrown when the SDK is not initialised. */
public class AliNotInitException extends Exception {
	public AliNotInitException(String message) {
		super(message);
	}
}
