package com.lc.duelking.net.protocol;

/**
 * Anything that can be read from a reply body: parse/parseData return the object itself.
 */
public interface ProtocolObject {
}
