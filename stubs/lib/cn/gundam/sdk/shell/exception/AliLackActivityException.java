// Stand-in for the UC/Ali game SDK (cn.gundam.sdk.shell), a vendor jar that is not available: only the members AppActivity uses.
package cn.gundam.sdk.shell.exception;

/** Thrown when no activity was given. */
public class AliLackActivityException extends Exception {
	public AliLackActivityException(String message) {
		super(message);
	}
}
