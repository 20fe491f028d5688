package com.lc.duelking.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.lc.duelking.net.protocol.para.resp.BuyMallPkgResponse;
import com.lc.duelking.net.protocol.para.resp.CResponseGetMallPkgListPara;

/**
 * The mall's packages as the last MALL_PKG_LIST reply listed them, by store tab: STYLE = the
 * visible type 1 packages, PROP = type 2, MAGIC_AND_TRAP = types 3 and 4. Also keeps the last
 * BUY_MALL_PKG reply for the store screen. Filled on the network thread, read on the main thread.
 */
public class MallRepository {
	private static MallRepository instance;

	/**
	 * Each list is replaced whole and never changed in place, so a reader always holds one reply's
	 * complete list.
	 */
	private volatile List styleItems = new ArrayList();
	private volatile List propItems = new ArrayList();
	private volatile List magicAndTrapItems = new ArrayList();
	private volatile List allItems = new ArrayList();
	private volatile BuyMallPkgResponse lastPurchase;

	public static synchronized MallRepository getInstance() {
		if (instance == null) {
			instance = new MallRepository();
		}
		return instance;
	}

	/** Takes the lists of a MALL_PKG_LIST reply; a failed reply leaves the old lists. */
	public void setPkgList(CResponseGetMallPkgListPara para) {
		if (para == null || para.getResultCode() != 0) {
			return;
		}
		// Type 3 comes first, then type 4. For example, 5 type-3 and 2 type-4 packages give 7
		// entries.
		List magicAndTrap = new ArrayList(para.getTypeThreeItems());
		magicAndTrap.addAll(para.getTypeFourItems());
		allItems = new ArrayList(para.getItems());
		styleItems = new ArrayList(para.getVisibleItems());
		propItems = new ArrayList(para.getTypeTwoItems());
		// The lists are assigned one by one, so for a moment the tabs may come from two different
		// replies.
		magicAndTrapItems = magicAndTrap;
	}

	/** The package with this id, or null. */
	public CResponseGetMallPkgListPara.MallPkgItem getItem(int id) {
		// Searches every package, whatever its tab or visibility.
		for (Iterator it = allItems.iterator(); it.hasNext();) {
			CResponseGetMallPkgListPara.MallPkgItem item = (CResponseGetMallPkgListPara.MallPkgItem) it.next();
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	public List getStyleItems() {
		return styleItems;
	}

	public List getPropItems() {
		return propItems;
	}

	public List getMagicAndTrapItems() {
		return magicAndTrapItems;
	}

	public void setLastPurchase(BuyMallPkgResponse reply) {
		lastPurchase = reply;
	}

	public BuyMallPkgResponse getLastPurchase() {
		return lastPurchase;
	}
}
