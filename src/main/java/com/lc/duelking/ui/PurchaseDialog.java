package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lc.duelking.data.MallRepository;
import com.lc.duelking.net.protocol.para.resp.CResponseGetMallPkgListPara;
import com.lc.duelking.session.PlayerSession;

/**
 * Purchase dialog of a style pack (STYLE tab): name, description, count and price; "购买" buys it
 * when the diamonds cover the price (as StoreActivity.confirmPurchase), else says they do not.
 */
class PurchaseDialog extends AlertDialog {
	private final StoreActivity activity;
	private final CResponseGetMallPkgListPara.MallPkgItem item;

	PurchaseDialog(Context context, StoreActivity activity, int index) {
		super(context);
		this.activity = activity;
		// Null for an unknown index: the dialog then has no title or text and "购买" does nothing.
		this.item = MallRepository.getInstance().getItem(index);
		if (item != null) {
			setTitle(item.name);
			setMessage(item.description + "\n" + item.count + " 张  " + item.price + " 卡钻");
		}
		setButton(BUTTON_POSITIVE, "购买", new BuyListener());
		// The cast picks the listener overload of setButton; a bare null is ambiguous with the
		// Message overload.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	private class BuyListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			if (item == null) {
				return;
			}
			// An equal balance is enough: 100 diamonds buy a pack priced 100.
			if (PlayerSession.getInstance().getCardDiamonds() >= item.price) {
				// Passes on this dialog and the button, as the store's own confirm button would.
				new ConfirmPurchaseListener(activity).onClick(dialog, which);
			} else {
				Toast.makeText(activity, "您的卡钻不足", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
