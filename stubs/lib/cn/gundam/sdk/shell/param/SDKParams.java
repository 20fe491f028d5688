// Stand-in for the UC/Ali game SDK (cn.gundam.sdk.shell), a vendor jar that is not available: only the members AppActivity uses.
package cn.gundam.sdk.shell.param;

import java.util.TreeMap;

/** Named parameters of an SDK call (sorted by name, so toString is stable). */
public class SDKParams extends TreeMap<String, Object> {
}
