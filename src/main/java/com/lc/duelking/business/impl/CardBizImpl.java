/*
 * Keeps the player's card collection and decks in a local ORMLite database and builds the server
 * requests that change them. Each card row has an owned count (cardHavedNum). Putting a copy into
 * a deck lowers that count and writes a CardInCardGroup link row. Taking copies out deletes link
 * rows and raises the count. Deck rows (CardGroup) carry open, default and capacity values. Server
 * data comes in through setHavedCardFromCloud, which overwrites counts, and setCardGroupInfo,
 * which adds copies and places them in one batch. The request methods build their headers through
 * the base class and send a typed request body that carries the session's player key.
 */
package com.lc.duelking.business.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lc.duelking.MainApp;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.database.DatabaseHelper;
import com.lc.duelking.database.entity.Card;
import com.lc.duelking.database.entity.CardGroup;
import com.lc.duelking.database.entity.CardInCardGroup;
import com.lc.duelking.database.entity.TypeEnum;
import com.lc.duelking.database.entity.ZhongzuEnum;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.constant.MsgType;
import com.lc.duelking.net.protocol.para.req.BuyCardGroupRequest;
import com.lc.duelking.net.protocol.para.req.GetCardGroupRequest;
import com.lc.duelking.net.protocol.para.req.GetHavedCardRequest;
import com.lc.duelking.net.protocol.para.req.RemoveCardFromGroupRequest;
import com.lc.duelking.net.protocol.para.req.SellCardRequest;
import com.lc.duelking.net.protocol.para.req.SetCardGroupCapacityRequest;
import com.lc.duelking.net.protocol.para.req.SetDefaultCardGroupRequest;
import com.lc.duelking.net.protocol.para.resp.CardChangeEntry;
import com.lc.duelking.ui.lib.CardItem;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class CardBizImpl extends com.lc.duelking.business.AbstractBiz {

	/**
	 * These codes choose which count pair findCardNumOrderBy returns. That method also accepts -1
	 * for all cards, and any other code gives {0, 0}.
	 */
	public static final int ORDER_BY_STAR = 0;
	public static final int ORDER_BY_GJL = 1;
	public static final int ORDER_BY_FYL = 2;
	public static final int ORDER_BY_ZHONGZU = 3;
	public static final int ORDER_BY_ATTR = 4;
	public static final int ORDER_BY_CARDTYPE = 5;
	public static final int ORDER_BY_MOFACARD = 6;
	public static final int ORDER_BY_XIANJINGCARD = 7;

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static CardBizImpl instance = null;

	/**
	 * This column order is the order queryCardBySql reads by index, so both constants,
	 * getSqlByCardNameAndType and queryData list the same 17 columns in the same order. This
	 * constant ends in "cardType = " and expects the type number to be appended.
	 */
	public final static String SQL_SELECT_CARD_TYPE = "select name,attr,info,def,iconIndex,id,cardType,akt,secondaryType,star,zhongzu,cardHavedNum,cardGroupId,numberInCardGroup,kaZuan,mainId,ygoID from card where cardType = ";
	public final static String SQL_SELECT_CARD_NORMAL = "select name,attr,info,def,iconIndex,id,cardType,akt,secondaryType,star,zhongzu,cardHavedNum,cardGroupId,numberInCardGroup,kaZuan,mainId,ygoID from card ";

	/**
	 * Hands out the Card, CardGroup, CardInCardGroup and new-card DAOs used by every database
	 * method here.
	 */
	private DatabaseHelper databaseHelper = null;

	/**
	 * Log tag for GLog output in findCardNumOrderBy and queryCardBySql.
	 */
	private static String tag = "CardBizImpl_gameking";

	private CardBizImpl() {
		// The helper is fetched once, here, through OpenHelperManager with the application
		// context.
		databaseHelper = com.j256.ormlite.android.apptools.OpenHelperManager
				.getHelper(MainApp.getContext(), DatabaseHelper.class);
	}

	/**
	 * Moves one owned copy into a deck. It returns false with nothing written when the card id is
	 * unknown or its owned count is already 0. Otherwise it lowers the count, saves it, then
	 * writes a link row with the group and fusion flag. Example: a card with count 2 ends at count
	 * 1 with one new link row, and the method returns true.
	 */
	private boolean addCardToCardGroup(final int cardId, final int cardGroupId,
			final int isRongheCard) throws SQLException {
		Dao<CardInCardGroup, Integer> cardInCardGroupDao = databaseHelper
				.getCardInCardGroupDao();
		Dao<Card, Integer> cardDao = databaseHelper.getCardDao();
		// 有这个卡片，并且，还有余额
		List<Card> cardList = cardDao.queryForEq("id", cardId);
		Card card = null;
		if (null != cardList && cardList.size() > 0)
			card = cardList.get(0);
		if (null == card)
			return false;
		else {
			if (card.cardHavedNum > 0) {
				card.cardHavedNum--; // 卡片数量减少
				cardDao.update(card); // 更新卡片数量
			} else
				return false;
		}

		CardInCardGroup cardInCardGroup = new CardInCardGroup();
		cardInCardGroup.cardId = cardId;
		cardInCardGroup.cardGroupId = cardGroupId;
		cardInCardGroup.isRongheCard = isRongheCard;

		cardInCardGroupDao.create(cardInCardGroup);
		return true;
	}

	/**
	 * 往卡组中添加一张普通卡
	 * 
	 * @param cardId
	 * @throws SQLException
	 */
	final boolean addCommonCardToCardGroup(int cardId, int cardGroupId)
			throws SQLException {

		// Example: if the group already links this card three times, the method returns false and
		// the owned count stays the same; with two links, a third copy is added.
		if (this.getCardNumInCardGroup(cardId, cardGroupId) < 3) // 普通卡，一个卡组中最多放三张
			return this.addCardToCardGroup(cardId, cardGroupId, 0);
		else
			return false;
	}

	/**
	 * Fusion copies skip the per-group limit that common cards have, so only the owned count
	 * limits how many go in.
	 */
	final boolean addRongheCardToCardGroup(int cardId, int cardGroupId) throws SQLException {

		return this.addCardToCardGroup(cardId, cardGroupId, 1);
	}

	/**
	 * 根据卡组ID和融合属性获取这个卡组的卡片 融合属性： 0 -- 普通卡 1 -- 融合卡
	 * 
	 * @param cardGroupId
	 * @param hasMainCard
	 * @return
	 * @throws SQLException
	 */
	private List findCardByCardGourp(int cardGroupId, int hasMainCard) throws SQLException {

		// Reads the link rows for the group and flag, then loads each card by id with one query
		// per row. A card linked twice appears twice, and link rows whose card id has no card row
		// are skipped. Common cards (flag 0) are regrouped by type; fusion cards keep query order.
		List<Card> cardList = new ArrayList<Card>();
		Dao<CardInCardGroup, Integer> cardInCardGroupDao = databaseHelper
				.getCardInCardGroupDao();
		Dao<Card, Integer> cardDao = databaseHelper.getCardDao();
		QueryBuilder<CardInCardGroup, Integer> queryBuilder = cardInCardGroupDao
				.queryBuilder();
		Where<CardInCardGroup, Integer> where = queryBuilder.where();
		where.eq("cardGroupId", cardGroupId);
		where.and().eq("isRongheCard", hasMainCard);
		List<CardInCardGroup> cardInGroupList = where.query();

		for (CardInCardGroup cardInGroup : cardInGroupList) {
			List<Card> newList = cardDao.queryForEq("id", cardInGroup.cardId);

			if (null != newList && newList.size() > 0)
				cardList.add(newList.get(0));
		}

		// 卡片还没有排序哦，应该排序之后再 return
		if (hasMainCard != 1)
			return this.orderCardListAfterQuery(cardList);
		else
			return cardList;
	}

	/**
	 * 通过種族找到這個種族在玩家手中的卡片
	 * 
	 * @param zhongzu
	 * @param isHavedOnly
	 * @return
	 * @throws SQLException
	 */
	private List findCardByZhongzu(ZhongzuEnum zhongzu, boolean isHavedOnly) throws SQLException {
		// Returns the cards of the given race, matched on its index, optionally only those with an
		// owned count above 0. Results are not reordered.
		Dao<Card, Integer> cardDao = databaseHelper.getCardDao();
		QueryBuilder<Card, Integer> queryBuilder = cardDao.queryBuilder();
		Where<Card, Integer> where = queryBuilder.where();
		where.eq("zhongzu", zhongzu.getIndex());
		if (isHavedOnly)
			where.and().gt("cardHavedNum", 0);
		return where.query();
	}

	/**
	 * 獲取這個卡組中，指定卡片的數量
	 * 
	 * @param cardId
	 * @param cardGroupId
	 * @return
	 * @throws SQLException
	 */
	private int getCardNumInCardGroup(int cardId, int cardGroupId) throws SQLException {
		// Counts link rows, not distinct cards, so three copies of one card in the group give 3.
		// This count feeds the three-copy limit in addCommonCardToCardGroup.
		Dao<CardInCardGroup, Integer> cardInGroupDao = databaseHelper
				.getCardInCardGroupDao();
		QueryBuilder<CardInCardGroup, Integer> queryBuilder = cardInGroupDao
				.queryBuilder();

		Where<CardInCardGroup, Integer> where = queryBuilder.where();
		where.eq("cardGroupId", cardGroupId); // 獲取這個卡組
		where.and().eq("cardId", cardId); // 獲取這個卡片

		return where.query().size();

	}

	public static CardBizImpl getInstance() {
		if (instance == null)
			instance = new CardBizImpl();
		return instance;
	}

	
	/**
	 * Regroups the cards as monsters, then magic, then trap, each group keeping its input order.
	 * Cards of any other type are dropped. The input list is cleared and a new list is returned,
	 * so callers must use the return value.
	 */
	private List orderCardListAfterQuery(List<Card> cardList) {
		// 排序
		List<Card> guaishouCardList = new ArrayList<Card>(); // 怪兽
		List<Card> mofacardList = new ArrayList<Card>(); // 魔法卡
		List<Card> xianjingCard = new ArrayList<Card>(); // 陷阱卡

		for (Card card : cardList) {

			if (card.cardType == TypeEnum.Guaishou.getIndex()) {
				guaishouCardList.add(card);
			} else if (card.cardType == TypeEnum.Mofa.getIndex()) {
				mofacardList.add(card);
			} else if (card.cardType == TypeEnum.XIanjing.getIndex()) {
				xianjingCard.add(card);
			}
		}

		cardList.clear();
		guaishouCardList.addAll(mofacardList);
		guaishouCardList.addAll(xianjingCard);

		mofacardList.clear();
		xianjingCard.clear();

		return guaishouCardList;

	}

	public void addCardGroupCapacity(int cardGroupId) throws SQLException {
		// The group must exist: findCardGroupById returns null for an unknown id, and reading
		// capacity would then throw NullPointerException. Example: capacity 3 becomes 4 and is
		// written back.
		CardGroup cardGroup = this.findCardGroupById(cardGroupId);
		cardGroup.capacity = cardGroup.capacity + 1;
		this.updateCardGroup(cardGroup);
	}

	public void addCardPower(int addPower) {

		// Reads and writes only the in-memory PlayerSession value. A negative addPower lowers it.
		int myPower = PlayerSession.getInstance().getCardPower();
		PlayerSession.getInstance().setCardPower(myPower + addPower);

	}

	/**
	 * 將這些卡加入到卡組中，該卡已經獲得的數量會自動減少
	 * 
	 * @param cardList
	 * @param cardGroupId
	 * @return
	 * @throws SQLException
	 */
	public boolean addCardToCardGroup(List cardList, int cardGroupId) throws SQLException {

		// The ids from the entries are joined with or into one query, so a card listed twice is
		// fetched once and added once. The first returned row decides the path: if its
		// secondaryType is 2, every row is added as fusion; otherwise every row goes through the
		// common-card limit. The results of the per-card adds are ignored, so true only means some
		// card was found. An empty list returns true without a query.
		Dao<Card, Integer> cardDao = databaseHelper.getCardDao();

		QueryBuilder<Card, Integer> queryBuilder = cardDao.queryBuilder();
		Where<Card, Integer> where = queryBuilder.where();

		int size = cardList.size();

		if (size == 0)
			return true;

		for (int i = 0; i < size; i++) {
			CardChangeEntry entry = (CardChangeEntry) cardList.get(i);
			where.eq("id", entry.cardId);
			// The or() goes only between clauses, so the last id closes the chain without a
			// trailing operator.
			if (i != size - 1) where.or();
		}

		List<Card> resultList = where.query();
		if (null != resultList && resultList.size() > 0) {

			Card card = resultList.get(0);

			/*
			 * secondaryType为2的是融合卡，走融合卡的流程
			 */
			if (card.secondaryType == 2) {

				// 可以走融合卡的流程
				for (Card tempCard : resultList)
					this.addRongheCardToCardGroup(tempCard.id, cardGroupId);

				return true;
			} else {

				// 可以走普通卡的流程
				for (Card tempCard : resultList)
					this.addCommonCardToCardGroup(tempCard.id, cardGroupId);
				return true;
			}
		} else
			return false;
	}

	/**
	 * 從某個卡組中拿出卡片 拿出卡片之後，这个卡的数量会变多
	 * 
	 * @param cardGroupId
	 * @param cardList
	 * @throws SQLException
	 */
	public void addCardToStore(List cardList, int cardGroupId) throws SQLException {

		// Works in two phases for a list of entries: it first deletes matching link rows from the
		// group, then raises owned counts.
		Dao<CardInCardGroup, Integer> cardInCardGroupDao = databaseHelper.getCardInCardGroupDao();
		Dao<Card, Integer> cardDao = databaseHelper.getCardDao();

		QueryBuilder<CardInCardGroup, Integer> queryBuilder = cardInCardGroupDao.queryBuilder();
		Where<CardInCardGroup, Integer> where = queryBuilder.where();
		for (int i = 0; i < cardList.size(); i++) {
			where.eq("cardId", ((CardChangeEntry) cardList.get(i)).cardId);

			if (i != cardList.size() - 1)
				where.or();
		}
		where.and();
		where.eq("cardGroupId", cardGroupId);
		List<CardInCardGroup> oldCardInGroupList = where.query();

		int removeCount = 0;
		// totalList is a working copy. Each matched entry is removed from it, so one entry deletes
		// at most one link row. Example: the group holds card 7 twice and the list names 7 once,
		// so one row is deleted and one remains.
		List<CardChangeEntry> totalList = new ArrayList<CardChangeEntry>(cardList.size());

		for (int j = 0; j < cardList.size(); j++) {
			CardChangeEntry entry = (CardChangeEntry) cardList.get(j);
			totalList.add(entry);
		}

		for (CardInCardGroup cardInCardGroup : oldCardInGroupList) {

			for (int k = 0; k < totalList.size(); k++) {
				CardChangeEntry removeEntry = (CardChangeEntry) totalList.get(k);
				if (cardInCardGroup.cardId == removeEntry.cardId) {
					++removeCount;
					// 先将数据从数据库中删除
					cardInCardGroupDao.delete(cardInCardGroup); // 删在原来的队伍中的位置
					totalList.remove(k);
					break;
				}
			}

		}
		totalList.clear();

		List<Card> cardInGroupList = null;
		where.clear();

		// Second phase: loads the listed cards in one or-joined query, then adds 1 to the owned
		// count of each entry's card. Counts follow the list, not the deleted rows: an entry
		// listed twice adds 2, and the entry's cardNum is not read.
		Where<Card, Integer> cardWhere = cardDao.queryBuilder().where();
		for (int k = 0; k < cardList.size(); k++) {
			cardWhere.eq("id", ((CardChangeEntry) cardList.get(k)).cardId);
			if (k != cardList.size() - 1)
				cardWhere.or();
		}

		cardInGroupList = cardWhere.query(); // 批量获取

		if (null != cardInGroupList && cardInGroupList.size() > 0) {

			for (int sumCount = 0; sumCount < cardList.size(); sumCount++) {
				CardChangeEntry targetEntry = (CardChangeEntry) cardList.get(sumCount);

				for (Card card : cardInGroupList) {
					if (card.id == targetEntry.cardId) {
						card.cardHavedNum++;
						cardDao.update(card);
						break;
					}
				}
			}
		}
	}

	public void addCardToStoreFromMall(short cardId, int cardNum) {
		// Adds cardNum to the owned count. Power from getCardPower is added once per call whatever
		// cardNum is, so three copies of a 4-star monster add 4 power. Unknown ids change nothing,
		// and an SQLException is only printed.
		Dao<Card, Integer> cardDao = databaseHelper.getCardDao();
		Card card = null;
		try {
			List<Card> cardList = cardDao.queryForEq("id", cardId);
			if (null != cardList && cardList.size() > 0)
				card = cardList.get(0);

			if (null != card) {
				card.cardHavedNum += cardNum;
				cardDao.update(card);

				this.addCardPower(this.getCardPower(card));
			}
		} catch (SQLException e) {

			e.printStackTrace();
		}
	}

	public List addMysticalCard(List cardList) {
		// The list is returned as passed in, with no change.
		return cardList;
	}

	public boolean checkCurrentCardGroupOpend(int cardGroupId) throws SQLException {
		// Any nonzero isOpen counts as open. As in addCardGroupCapacity, an unknown id leads to
		// NullPointerException.
		CardGroup cardGroup = this.findCardGroupById(cardGroupId);
		return (cardGroup.isOpen != 0);
	}

	public void clearCardGroupInfo(int cardGroupId) throws SQLException {
		// Deletes every link row of the group in one call. Unlike addCardToStore, it does not
		// raise owned counts on the card rows.
		Dao<CardInCardGroup, Integer> cardInCardGroupDao = databaseHelper
				.getCardInCardGroupDao();
		QueryBuilder<CardInCardGroup, Integer> queryBulider = cardInCardGroupDao
				.queryBuilder();
		Where<CardInCardGroup, Integer> where = queryBulider.where();
		where.eq("cardGroupId", cardGroupId);

		List<CardInCardGroup> cardList = where.query();
		cardInCardGroupDao.delete(cardList);
	}

	/**
	 * 创建默认的卡组
	 */
	public boolean createDefaultCardGroup() {

		// Writes five groups with ids 1 to 5 and names "1" to "5". Group 1 is the default, and
		// groups 1 and 2 are open. On the first SQLException the method returns false and leaves
		// the groups already written in place.
		Dao<CardGroup, Integer> cardGroupDao = databaseHelper
				.getCardGroupDao();
		for (int i = 1; i <= 5; i++) {
			CardGroup cardGroup = new CardGroup();
			cardGroup.cardGroupId = i;
			if (i == 1)
				cardGroup.isDefault = 1;
			cardGroup.name = String.valueOf(i);
			if (i <= 2)
				cardGroup.isOpen = 1;
			else
				// 这些卡组暂时都不开放
				cardGroup.isOpen = 0;

			try {
				cardGroupDao.create(cardGroup);
			} catch (SQLException e) {

				return false;
			}
		}
		return true;

	}

	/**
	 * 根据ID 找到这个卡片
	 * 
	 * @param id
	 * @return
	 * @throws SQLException
	 */
	public Card findCardById(int id) throws SQLException {
		// Returns the first row whose id matches, or null when there is none. findCardByYgoId does
		// the same on the ygoID column.
		Dao<Card, Integer> cardDao = databaseHelper.getCardDao();
		List<Card> cardList = cardDao.queryForEq("id", id);
		Card card = null;
		if (null != cardList && cardList.size() > 0)
			card = cardList.get(0);
		return card;
	}

	public Card findCardByYgoId(int ygoId) throws SQLException {
		Dao<Card, Integer> cardDao = databaseHelper.getCardDao();
		List<Card> cardList = cardDao.queryForEq("ygoID", ygoId);
		Card card = null;
		if (null != cardList && cardList.size() > 0)
			card = cardList.get(0);
		return card;
	}

	/**
	 * 通过cardGroupId 找到这个卡组
	 * 
	 * @param cardGroupId
	 * @return
	 * @throws SQLException
	 */
	public CardGroup findCardGroupById(int cardGroupId) throws SQLException {

		// Returns null when no group has this id. Callers such as addCardGroupCapacity use the
		// result without a check.
		Dao<CardGroup, Integer> cardGroupDao = databaseHelper
				.getCardGroupDao();
		List<CardGroup> cardGroupList = cardGroupDao.queryForEq("cardGroupId",
				cardGroupId);
		if (cardGroupList.size() > 0)
			return cardGroupList.get(0);
		else
			return null;

	}

	/**
	 * 根据参数 拿到这些卡的数量
	 * 
	 * @param orderBy
	 * @return
	 */
	public int[] findCardNumOrderBy(int orderBy) {

		// Returns {total, owned}: data[0] counts the cards in the category, and data[1] counts
		// those of them with cardHavedNum above 0. Example: ORDER_BY_STAR with 300 cards of star >
		// 0, 40 of them owned, gives {300, 40}. An SQLException in a branch is printed and leaves
		// any unset slot at 0.
		int[] data = new int[2]; // 所有卡片数量、已有的卡片数量
		Dao<Card, Integer> cardDao = databaseHelper.getCardDao();
		QueryBuilder<Card, Integer> queryBuilder = cardDao.queryBuilder();
		Where<Card, Integer> where = queryBuilder.where();

		try {
			switch (orderBy) {
			case ORDER_BY_STAR:
				try {
					String sql = "select count(*) from card where star > 0";
					GenericRawResults<String[]> result = cardDao.queryRaw(sql);
					String[] values = result.getResults().get(0);
					result.close();

					data[0] = Integer.valueOf(values[0]);

					sql = "select count(*) from card where star > 0 and cardHavedNum > 0";
					result = cardDao.queryRaw(sql);
					values = result.getResults().get(0);
					result.close();

					data[1] = Integer.valueOf(values[0]);

				} catch (SQLException e) {

					e.printStackTrace();
				}

				break;
			case ORDER_BY_GJL:
				try {
					String sql = "select count(*) from card where akt > 0";
					GenericRawResults<String[]> result = cardDao.queryRaw(sql);
					String[] values = result.getResults().get(0);
					result.close();

					data[0] = Integer.valueOf(values[0]);

					sql = "select count(*) from card where akt > 0 and cardHavedNum > 0";
					result = cardDao.queryRaw(sql);
					values = result.getResults().get(0);
					result.close();

					data[1] = Integer.valueOf(values[0]);

				} catch (SQLException e) {

					e.printStackTrace();
				}
				break;

			case ORDER_BY_FYL:
				try {
					String sql = "select count(*) from card where def > 0";
					GenericRawResults<String[]> result = cardDao.queryRaw(sql);
					String[] values = result.getResults().get(0);
					result.close();

					data[0] = Integer.valueOf(values[0]);

					sql = "select count(*) from card where def > 0 and cardHavedNum > 0";
					result = cardDao.queryRaw(sql);
					values = result.getResults().get(0);
					result.close();

					data[1] = Integer.valueOf(values[0]);

				} catch (SQLException e) {

					e.printStackTrace();
				}
				break;

			case ORDER_BY_ZHONGZU:
				try {
					// Race totals are summed from one count query per race index in
					// getZhongzuList, so a card whose race is not in that list is not counted.
					for (ZhongzuEnum wenum : ZhongzuEnum.getZhongzuList()) {
						int index = wenum.getIndex();
						String sql = "select count(*) from card where zhongzu = "
								+ index;
						GenericRawResults<String[]> result = cardDao.queryRaw(sql);
						String[] values = result.getResults().get(0);
						result.close();
						data[0] += Integer.valueOf(values[0]);
					}

					for (ZhongzuEnum wenum : ZhongzuEnum.getZhongzuList()) {
						int index = wenum.getIndex();
						String sql = "select count(*) from card where zhongzu = "
								+ index + " and cardHavedNum > 0";
						GenericRawResults<String[]> result = cardDao.queryRaw(sql);
						String[] values = result.getResults().get(0);
						result.close();
						data[1] += Integer.valueOf(values[0]);
					}
				} catch (SQLException e) {

					e.printStackTrace();
				}
				break;

			case ORDER_BY_ATTR:
				try {
					String sql = "select count(*) from card where attr >0";
					GenericRawResults<String[]> result = cardDao.queryRaw(sql);
					String[] values = result.getResults().get(0);
					result.close();

					data[0] = Integer.valueOf(values[0]);

					sql = "select count(*) from card where attr >0 and cardHavedNum >0";
					result = cardDao.queryRaw(sql);
					values = result.getResults().get(0);
					result.close();

					data[1] = Integer.valueOf(values[0]);

				} catch (SQLException e) {

					e.printStackTrace();
				}
				break;

			case ORDER_BY_CARDTYPE:
				try { // 先获得所有卡片数量
					String sql = "select count(*) from card";
					GenericRawResults<String[]> result = cardDao.queryRaw(sql);
					String[] values = result.getResults().get(0);
					data[0] = Integer.valueOf(values[0]);
					result.close();

					// 再获得已有卡片数量
					sql = "select count(*) from card where cardHavedNum > 0";
					result = cardDao.queryRaw(sql);
					values = result.getResults().get(0);
					data[1] = Integer.valueOf(values[0]);
					result.close();
				} catch (SQLException e) {

					e.printStackTrace();
				}
				break;

			case ORDER_BY_MOFACARD:
				try {
					String sql = "select count(*) from card where cardType = "
							+ TypeEnum.Mofa.getIndex();
					GenericRawResults<String[]> result = cardDao.queryRaw(sql);
					String[] values = result.getResults().get(0);
					data[0] = Integer.valueOf(values[0]);
					result.close();

					sql = "select count(*) from card where cardHavedNum > 0 and cardType = "
							+ TypeEnum.Mofa.getIndex();
					result = cardDao.queryRaw(sql);
					values = result.getResults().get(0);
					data[1] = Integer.valueOf(values[0]);
					result.close();
				} catch (SQLException e) {

					e.printStackTrace();
				}
				break;
			case ORDER_BY_XIANJINGCARD:
				try {
					String sql = "select count(*) from card where cardType = "
							+ TypeEnum.XIanjing.getIndex();
					GenericRawResults<String[]> result = cardDao.queryRaw(sql);
					String[] values = result.getResults().get(0);
					data[0] = Integer.valueOf(values[0]);
					result.close();

					sql = "select count(*) from card where cardHavedNum > 0 and cardType = "
							+ TypeEnum.XIanjing.getIndex();
					result = cardDao.queryRaw(sql);
					values = result.getResults().get(0);
					result.close();
					data[1] = Integer.valueOf(values[0]);
				} catch (SQLException e) {

					e.printStackTrace();
				}
				break;

			// -1 gives the same counts as ORDER_BY_CARDTYPE and also logs both values with the
			// column count.
			case -1: // 即为所有卡片
				try {
					// 先获得所有卡片数量
					String sql = "select count(*) from card";
					GenericRawResults<String[]> result = cardDao.queryRaw(sql);
					String[] values = result.getResults().get(0);

					GLog.i(tag, 1, "所有卡片: 总共有多少个:"
							+ values[0]
							+ "  ==="
							+ result.getNumberColumns());

					result.close();
					data[0] = Integer.valueOf(values[0]);

					// 再获得已有卡片数量
					sql = "select count(*) from card where cardHavedNum > 0";
					result = cardDao.queryRaw(sql);
					values = result.getResults().get(0);

					GLog.i(tag, 1, "所有卡片: 已有多少个:"
							+ values[0]
							+ "  ==="
							+ result.getNumberColumns());

					result.close();
					data[1] = Integer.valueOf(values[0]);
				} catch (SQLException e) {

					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		} finally {
			if (null != where)
				where.clear();
			if (null != queryBuilder)
				queryBuilder.clear();
		}

		return data;
	}

	public List findCommonCardByCardGroup(int cardGroupId) throws SQLException {
		// Common cards come back grouped as monsters, magic, then trap.
		return this.findCardByCardGourp(cardGroupId, 0);
	}

	/**
	 * 在玩家拥有的卡里面寻找卡片 在传进来的卡列表中，寻寻觅觅，删除没有获取到的
	 * 
	 * @param cardList
	 * @return
	 */
	public List findHavedCard(List cardList) {

		// Removes cards in place through the iterator, so the caller's own list shrinks. Only
		// cards whose count is exactly 0 are removed, and the same list is returned.
		Iterator<Card> iterator = cardList.iterator();
		while (iterator.hasNext()) {
			Card card = (Card) iterator.next();
			if (card.cardHavedNum == 0) {
				iterator.remove();
			}
		}
		return cardList;
	}

	public List findRongheCardByCardGroup(int cardGroupId) throws SQLException {
		// Fusion cards come back in query order, without regrouping.
		return this.findCardByCardGourp(cardGroupId, 1);
	}

	/**
	 * 计算卡片的力量值
	 * 
	 * @param card
	 * @return
	 */
	public int getCardPower(Card card) {
		// A monster's power equals its star level, magic and trap cards are fixed at 6, and
		// anything else is 0. addCardToStoreFromMall adds this value to the session. Example: a
		// 4-star monster gives 4.
		int power = 0;
		if (card.cardType == TypeEnum.Guaishou.getIndex())
			power = card.star;
		else if (card.cardType == TypeEnum.Mofa.getIndex())
			power = 6;
		else if (card.cardType == TypeEnum.XIanjing.getIndex())
			power = 6;
		else
			power = 0;
		return power;
	}

	public CardGroup getDefaultCardGroup() throws SQLException {

		// At least one group must have isDefault 1; with none, get(0) throws
		// IndexOutOfBoundsException. With several, the first one returned is used.
		Dao<CardGroup, Integer> cardGroupDao = databaseHelper
				.getCardGroupDao();
		QueryBuilder<CardGroup, Integer> queryBulider = cardGroupDao
				.queryBuilder();
		Where<CardGroup, Integer> where = queryBulider.where();
		where.eq("isDefault", 1);
		List<CardGroup> cardGroupList = where.query();
		CardGroup defaultCardGroup = null;
		defaultCardGroup = cardGroupList.get(0);

		return defaultCardGroup;
	}

	/**
	 * 卖卡也是有返还的 根据传进来的item来计算金币
	 * 
	 * @param item
	 * @return
	 */
	public int getMoney(CardItem item) {

		// The sale value is twice getCardPower for the three known types: a 4-star monster gives
		// 8, magic or trap gives 12, and other types give 0.
		int money = 0;
		if (item.card.cardType == TypeEnum.Guaishou.getIndex())
			money = item.card.star * 2;
		else if (item.card.cardType == TypeEnum.Mofa.getIndex())
			money = 12;
		else if (item.card.cardType == TypeEnum.XIanjing.getIndex())
			money = 12;
		else
			money = 0;
		return money;
	}

	/**
	 * 卖卡也是有返还的 根据传进来的list来计算金币
	 * 
	 * @param list
	 * @return
	 */
	public int getMoney(List list) {

		// Sums the same per-card rates as getMoney(CardItem) over a list of CardItem; an empty
		// list gives 0. Example: a 3-star monster and a trap give 6 + 12 = 18.
		int money = 0;
		for (int i = 0; i < list.size(); i++) {
			if (((CardItem) list.get(i)).card.cardType == TypeEnum.Guaishou
					.getIndex())
				money += ((CardItem) list.get(i)).card.star
						* 2;
			else if (((CardItem) list.get(i)).card.cardType == TypeEnum.Mofa
					.getIndex())
				money += 12;
			else if (((CardItem) list.get(i)).card.cardType == TypeEnum.XIanjing
					.getIndex())
				money += 12;
		}
		return money;
	}

	/**
	 * 拿到新卡片表中的所有卡
	 * 
	 * @return
	 */
	public List getNewCardList() throws SQLException {
		// Returns every row of the new-card table, untyped, with no filter or order.
		Dao newCardDao = databaseHelper
				.getNewCardDao();
		QueryBuilder qb = newCardDao.queryBuilder();
		List newCardList = qb.query();
		return newCardList;
	}

	public String getSqlByCardNameAndType(String name, int type) {

		// Every $ is replaced by the escaped name, so a row matches when name or iconIndex
		// contains that text anywhere. % and _ in the name act as LIKE wildcards. Example: a'b
		// becomes a''b inside each pattern.
		String sql = "select name,attr,info,def,iconIndex,id,cardType,akt,secondaryType,star,zhongzu,cardHavedNum,cardGroupId,numberInCardGroup,kaZuan,mainId,ygoID from card where cardType = "
				+ type + " and (name like '%$%' or iconIndex like '%$%' or iconIndex like '%$%' or name like '%$%')";

		// 单引号转义，避免破坏sql语句
		sql = sql.replace("$", name.replace("'", "''"));
		return sql;
	}

	/**
	 * 根据sql查询卡片
	 * 
	 * @param sql
	 *            查询语句
	 * @param isHavedOnly
	 *            是否只找已经获得的卡片
	 * @return 查询得到的结果集List<Card>
	 */
	public List queryCardBySql(String sql, boolean isHavedOnly) {

		// The owned filter is joined with "and" when the text contains the lowercase word where
		// anywhere; otherwise a where clause is started. Example: SQL_SELECT_CARD_NORMAL gains "
		// where cardHavedNum > 0". The input must not already end in an order by, since one is
		// appended below.
		if (isHavedOnly) {
			if (sql.indexOf("where") != -1) {
				sql = sql + " and cardHavedNum > 0";
			} else {
				sql = sql + " where cardHavedNum > 0";
			}
		}

		Dao<Card, Integer> cardDao = databaseHelper.getCardDao();
		List<Card> cardList = new ArrayList<Card>();
		sql += " order by cardType asc, secondaryType asc ";
		try {
			GenericRawResults<String[]> lstStr = cardDao.queryRaw(sql);
			// Columns are read by position in SQL_SELECT_CARD_NORMAL order. Only cardHavedNum and
			// cardGroupId may be null, and they are read as 0; the other numeric columns must
			// parse as int.
			for (String[] card : lstStr) {
				Card card_result = new Card();
				card_result.name = card[0]; // 名称
				card_result.attr = Integer.parseInt(card[1]); // 属性
				card_result.info = card[2]; // 描述
				card_result.def = Integer.parseInt(card[3]); // 防御力
				card_result.iconIndex = card[4]; // 图标索引
				card_result.id = Integer.parseInt(card[5]);
				card_result.cardType = Integer.parseInt(card[6]);
				card_result.akt = Integer.parseInt(card[7]);
				card_result.secondaryType = Integer.parseInt(card[8]);
				card_result.star = Integer.parseInt(card[9]); // 星级
				card_result.zhongzu = Integer.parseInt(card[10]); // 种族
				card_result.cardHavedNum = card[11] == null ? 0 : Integer
						.parseInt(card[11]); // 该卡已有的数量
				// With isHavedOnly the SQL already filters for counts above 0; this check also
				// skips any row whose count is read as 0.
				if (isHavedOnly)
					if (card_result.cardHavedNum == 0)
						continue;
				card_result.cardGroupId = card[12] == null ? 0 : Integer
						.parseInt(card[12]);
				card_result.numberInCardGroup = Integer.parseInt(card[13]);
				card_result.kaZuan = Integer.parseInt(card[14]); // 价格
				card_result.mainId = Integer.parseInt(card[15]);
				card_result.ygoID = card[16];
				cardList.add(card_result);
			}
		} catch (SQLException e) {
			e.toString();
		}
		GLog.i(tag, 1, sql);
		return cardList;
	}

	public List queryData(HashMap whereParams, int cardType,
			boolean hasUnHaveCard) {
		// Extra column filters apply only when cardType is 1. Each map entry adds "and (key =
		// value)" with both parts inserted as given, so text values need their own quotes.
		// hasUnHaveCard is inverted here: true also lists cards that are not owned.
		String sql = "select name,attr,info,def,iconIndex,id,cardType,akt,secondaryType,star,zhongzu,cardHavedNum,cardGroupId,numberInCardGroup,kaZuan,mainId,ygoID from card where cardType = "
				+ cardType;

		if (cardType == 1)
			if (whereParams != null) {
				Set<String> set = whereParams.keySet();
				for (Iterator<String> it = set.iterator(); it.hasNext();) {
					String colName = (String) it.next();
					String colValue = (String) whereParams.get(colName);
					sql += " and (" + colName + " = " + colValue + ")";
				}
			}

		return this.queryCardBySql(sql, !hasUnHaveCard);
	}

	public void requestAddCardGroupCapacity(int addValue)
			throws UnsupportedEncodingException {
		CSHead head = null;

		// Every request method follows the same steps: a CSHead from the base class, a CMsgHead
		// with the command code and the session's player id for both id arguments, a request body,
		// then sendCMsg with all three wrapped together.
		head = super
				.buildUnneedOptionCSHead();
		// socket protocol header
		CMsgHead shead = super
				.buildCMsgHead(CmdCode.ADD_CARD_GROUP_CAPACITY,
						MsgType.REQUEST, CSPacket.PROTOCOL_VERSION,
						CSPacket.CLIENT_TYPE,
						PlayerSession.getInstance().getPlayerId(),
						PlayerSession.getInstance().getPlayerId());
		SetCardGroupCapacityRequest csn = new SetCardGroupCapacityRequest();
		csn.setPlayerKey(PlayerSession.getInstance().getPlayerKey());
		csn.setFlag((byte) 0x01);
		// The value is cast to byte, so values outside -128..127 wrap; for example, 200 is sent as
		// -56.
		csn.setValue((byte) addValue);

		super.sendCMsg(new CMsgWrapper(head, shead, csn));
	}

	public void requestBuyCardGroup() throws UnsupportedEncodingException {
		CSHead head = super.buildUnneedOptionCSHead();
		CMsgHead shead = super
				.buildCMsgHead(CmdCode.BUY_CARD_GROUP,
						MsgType.REQUEST, CSPacket.PROTOCOL_VERSION,
						CSPacket.CLIENT_TYPE,
						PlayerSession.getInstance().getPlayerId(),
						PlayerSession.getInstance().getPlayerId());
		BuyCardGroupRequest csn = new BuyCardGroupRequest();
		// The body carries only the player key.
		csn.setPlayerKey(PlayerSession.getInstance().getPlayerKey());

		super.sendCMsg(new CMsgWrapper(head, shead, csn));
	}

	public void requestGetCardGroup(int groupId)
			throws UnsupportedEncodingException {
		// Group 0 is sent as group 1. The id is cast to byte before sending, so ids above 127
		// wrap.
		if (groupId == 0)
			groupId = 1;

		CSHead head = super.buildUnneedOptionCSHead();
		// socket protocol header
		CMsgHead shead = super
				.buildCMsgHead(CmdCode.GET_CARD_GROUP, MsgType.REQUEST,
						CSPacket.PROTOCOL_VERSION, CSPacket.CLIENT_TYPE,
						PlayerSession.getInstance().getPlayerId(),
						PlayerSession.getInstance().getPlayerId());
		GetCardGroupRequest csn = new GetCardGroupRequest();
		csn.setCardGroupId((byte) groupId);
		csn.setPlayerKey(PlayerSession.getInstance().getPlayerKey());
		super.sendCMsg(new CMsgWrapper(head, shead, csn));
	}

	public void requestHavedCard() throws UnsupportedEncodingException {

		// The request is sent only while the stored sync flag differs from 0x01. An absent key
		// reads as 0x00, so the request is then sent.
		if (PrefsHelper.getInstance(MainApp.getContext()).getInt(PrefsHelper.KEY_HAVED_CARD_SYNCED, 0x00) != 0x01) {

			CSHead head = super.buildUnneedOptionCSHead();
			// socket protocol header
			CMsgHead shead = super
					.buildCMsgHead(CmdCode.GET_HAVED_CARD, MsgType.REQUEST, CSPacket.PROTOCOL_VERSION,
							CSPacket.CLIENT_TYPE,
							PlayerSession.getInstance().getPlayerId(),
							PlayerSession.getInstance().getPlayerId());
			GetHavedCardRequest csn = new GetHavedCardRequest();
			csn.setPlayerKey(PlayerSession.getInstance().getPlayerKey());
			super.sendCMsg(new CMsgWrapper(head, shead, csn));

		}

	}

	public void requestRmoveCardToGroup(int cardGroupId, List cardIdList,
			List cardNumList) throws UnsupportedEncodingException {
		CSHead head = super.buildUnneedOptionCSHead();
		// socket protocol header
		CMsgHead shead = super
				.buildCMsgHead(CmdCode.REMOVE_CARD_TO_GROUP, MsgType.REQUEST, CSPacket.PROTOCOL_VERSION,
						CSPacket.CLIENT_TYPE,
						PlayerSession.getInstance().getPlayerId(),
						PlayerSession.getInstance().getPlayerId());
		// The two lists are passed to the request object as given, in the order the caller built
		// them.
		RemoveCardFromGroupRequest csn = new RemoveCardFromGroupRequest(
				cardGroupId, cardIdList, cardNumList);
		super.sendCMsg(new CMsgWrapper(head, shead, csn));
	}

	public void requestSellCard(short[] cardList)
			throws UnsupportedEncodingException {
		CSHead head = super.buildUnneedOptionCSHead();
		CMsgHead shead = super
				.buildCMsgHead(CmdCode.SELL_CARD, MsgType.REQUEST, CSPacket.PROTOCOL_VERSION,
						CSPacket.CLIENT_TYPE,
						PlayerSession.getInstance().getPlayerId(),
						PlayerSession.getInstance().getPlayerId());
		// The short id array goes into the request together with the player key.
		SellCardRequest csn = new SellCardRequest(cardList, PlayerSession
				.getInstance().getPlayerKey());
		super.sendCMsg(new CMsgWrapper(head, shead, csn));
	}

	public void requestSetDefaultCardgroup(int cardGroupId)
			throws UnsupportedEncodingException {
		CSHead head = super.buildUnneedOptionCSHead();
		CMsgHead shead = super
				.buildCMsgHead(CmdCode.SET_DEFAULT_CARD_GROUP, MsgType.REQUEST, CSPacket.PROTOCOL_VERSION,
						CSPacket.CLIENT_TYPE,
						PlayerSession.getInstance().getPlayerId(),
						PlayerSession.getInstance().getPlayerId());
		SetDefaultCardGroupRequest csn = new SetDefaultCardGroupRequest();
		// The id is cast to byte, so ids above 127 wrap.
		csn.setCardGroupId((byte) cardGroupId);
		csn.setPlayerKey(PlayerSession.getInstance().getPlayerKey());
		super.sendCMsg(new CMsgWrapper(head, shead, csn));

	}

	public void setCardGroupInfo(final List cardList, final int cardGroupId)
			throws SQLException {

		// Inside one ORMLite batch, each entry first adds cardNum to the owned count, then adds
		// one copy to the group per unit, and each add takes one back off. Example: a common card
		// with cardNum 4 and an empty group goes up by 4, three adds succeed, and the fourth stops
		// at the limit, so the count ends 1 higher with three link rows. Unknown card ids are
		// skipped.
		Dao<Card, Integer> cardDao = databaseHelper.getCardDao();
		PrefsHelper.getInstance(MainApp.getContext());

		try {
		cardDao.callBatchTasks(new Callable<Void>() {

			@Override
			public Void call() throws SQLException {

				for (CardChangeEntry dataEntry : (List<CardChangeEntry>) cardList) {
					// Each add re-reads the card row, so the update that follows must come first,
					// or the decrement would start from the old count.
					Card card = findCardById(dataEntry.cardId);
					if (null != card) {
						card.cardHavedNum += dataEntry.cardNum;
						cardDao.update(card);

						for (int i = 0; i < dataEntry.cardNum; i++) {
							if (dataEntry.isRongheCard == 0)
								addCommonCardToCardGroup(dataEntry.cardId, cardGroupId);
							else
								addRongheCardToCardGroup(dataEntry.cardId, cardGroupId);
						}

					}
				}
				return null;
			}
		});
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			// callBatchTasks declares Exception; anything else is passed on as an SQLException.
			throw new SQLException(e);
		}

	}

	public void setDefaultCardGroup(int cardGroupId) throws SQLException {
		Dao<CardGroup, Integer> cardGroupDao = databaseHelper
				.getCardGroupDao();
		// An unknown group id changes nothing.
		List<CardGroup> newCardGroupList = cardGroupDao.queryForEq(
				"cardGroupId", cardGroupId);
		if (null != newCardGroupList && newCardGroupList.size() > 0) {
			CardGroup newDefaultCardGroup = newCardGroupList
					.get(0);
			// The old default is read before the new group is marked, so that it can be cleared.
			// When the chosen id is already the default, nothing is cleared.
			CardGroup oldDefaultCardGroup = this.getDefaultCardGroup();
			newDefaultCardGroup.isDefault = 1;
			cardGroupDao.update(newDefaultCardGroup);

			if (cardGroupId != oldDefaultCardGroup.cardGroupId) {
				oldDefaultCardGroup.isDefault = 0;
				cardGroupDao.update(oldDefaultCardGroup);
			}

		}
	}

	/**
	 * 设置网络传送过来的用户卡片数据
	 * 
	 * @param cardList
	 * @throws SQLException
	 */
	public void setHavedCardFromCloud(final List cardList) throws SQLException {

		System.currentTimeMillis();
		// Inside one batch, overwrites each listed card's owned count with the server's cardNum
		// instead of adding to it. Ids with no card row are skipped, and cards not in the list
		// keep their counts.
		Dao<Card, Integer> cardDao = databaseHelper.getCardDao();
		try {
		cardDao.callBatchTasks(new Callable<Void>() {

			@Override
			public Void call() throws SQLException {

				for (CardChangeEntry dataEntry : (List<CardChangeEntry>) cardList) {
					Card card = findCardById(dataEntry.cardId);
					if (null != card) {
						card.cardHavedNum = dataEntry.cardNum;
						cardDao.update(card);
					}
				}

				return null;
			}
		});
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			// callBatchTasks declares Exception; anything else is passed on as an SQLException.
			throw new SQLException(e);
		}
	}

	public int updateCard(Card[] cards) throws SQLException {

		// Updates the cards in array order and returns only the row count of the last update; an
		// empty array returns 0.
		Dao<Card, Integer> cardDao = databaseHelper.getCardDao();
		int result = 0; // 更新的结果

		for (int i = 0; i < cards.length; i++) {
			Card card = cards[i];
			result = cardDao.update(card); // 更新卡片数量
		}

		return result;
	}

	public void updateCardGroup(CardGroup cardGroup) throws SQLException {
		// Writes every field of the given group object to its row, matched through the entity's
		// ORMLite id.
		Dao<CardGroup, Integer> cardGroupDao = databaseHelper
				.getCardGroupDao();
		cardGroupDao.update(cardGroup);

	}

	
}
