/*
 * Store requests and replies: two senders build BUY_MALL_PKG and MALL_PKG_LIST packets from the
 * player's session, and the static onReply stores what the server returns in MallRepository and
 * PlayerSession.
 */
package com.lc.duelking.business;

import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.constant.SendMode;
import com.lc.duelking.data.MallRepository;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.resp.BuyMallPkgResponse;
import com.lc.duelking.net.protocol.para.resp.CResponseGetMallPkgListPara;
import com.lc.duelking.net.protocol.para.request.BuyMallPkgPara;
import com.lc.duelking.net.protocol.para.request.MallPkgListPara;
import com.lc.duelking.session.PlayerSession;

import java.io.UnsupportedEncodingException;

/**
 * 商城Biz
 *
 */
public class MallBiz extends AbstractBiz {
	
	public MallBiz() {
	}
	
	/**
	 * 请求购买商品
	 * @throws UnsupportedEncodingException
	 */
	public void requestBuyMallPkg(int pkgId) throws UnsupportedEncodingException {
		CSHead csHead = this.buildUnneedOptionCSHead();
		// Sent as a REQUEST from and to the player's own id with the package id in the body.
		CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.BUY_MALL_PKG, SendMode.NORMAL,
				CSPacket.DEFAULT, CSPacket.REQUEST, PlayerSession.getInstance().getPlayerId(),
				PlayerSession.getInstance().getPlayerId());
		BuyMallPkgPara para = new BuyMallPkgPara();
		para.setAccount(PlayerSession.getInstance().getAccount());
		para.setPkgId(pkgId);

		CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, para);
		super.sendCMsg(battlePkg);
	}
	
	/**
	 * 请求获取商品信息
	 * @throws UnsupportedEncodingException
	 */
	public void requestGetMallPkgList() throws UnsupportedEncodingException {
		CSHead csHead = this.buildUnneedOptionCSHead();
		CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.MALL_PKG_LIST, SendMode.NORMAL,
				CSPacket.DEFAULT, CSPacket.LIST, PlayerSession.getInstance().getPlayerId(),
				PlayerSession.getInstance().getPlayerId());
		MallPkgListPara para = new MallPkgListPara();
		para.setAccount(PlayerSession.getInstance().getAccount());
		// Current time in whole seconds since the epoch, cast to int.
		para.setTime((int) (System.currentTimeMillis() / 1000));
		CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, para);
		super.sendCMsg(battlePkg);
	}

	/**
	 * Reply path of the two mall commands (NetDispatcher, network thread): the package list goes to
	 * MallRepository; a purchase sets the diamonds left and is kept for the store screen, which
	 * adds the granted cards. Returns the reply's result.
	 */
	public static short onReply(int command, BaseProtocolPara reply) {
		// Any command other than MALL_PKG_LIST is taken as a purchase reply; a reply of another
		// type fails the cast below with ClassCastException.
		if (command == CmdCode.MALL_PKG_LIST) {
			CResponseGetMallPkgListPara list = (CResponseGetMallPkgListPara) reply;
			// The list is stored even when its result code is not 0; the code is only returned.
			MallRepository.getInstance().setPkgList(list);
			return list.getResultCode();
		}
		BuyMallPkgResponse bought = (BuyMallPkgResponse) reply;
		// A result of 0 marks success: the diamond balance is replaced with the server's
		// diamondsLeft, not adjusted locally.
		if (bought.getResultCode() == 0) {
			PlayerSession.getInstance().setCardDiamonds(bought.diamondsLeft);
			MallRepository.getInstance().setLastPurchase(bought);
		} else {
			// A failed purchase clears the stored purchase, so the store screen sees null rather
			// than an older success.
			MallRepository.getInstance().setLastPurchase(null);
		}
		return bought.getResultCode();
	}
}
