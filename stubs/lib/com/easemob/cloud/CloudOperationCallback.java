// Stand-in for the easemob chat SDK 2.x (com.easemob.cloud), which is not available: only the members the game calls.
package com.easemob.cloud;

/** The answer of a file transfer. */
public interface CloudOperationCallback {
	void onSuccess(String result);

	void onError(String message);

	void onProgress(int progress);
}
