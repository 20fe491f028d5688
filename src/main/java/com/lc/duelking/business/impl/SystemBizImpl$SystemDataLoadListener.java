package com.lc.duelking.business.impl;

/**
 * Callback fired by loadSystemData once the import and default card group are done.
 */
public interface SystemBizImpl$SystemDataLoadListener {

    public abstract void onSystemDataLoadFinished();

}
