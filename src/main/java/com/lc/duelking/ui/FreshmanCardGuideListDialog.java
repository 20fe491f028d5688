/*
 * Shows a full-height dialog listing guide entries for one group of card kinds, picked by the type
 * code passed to the constructor. The constructor stores the context and type, sets the layout,
 * finds the list view, then builds that group's entries and attaches a new adapter built from this
 * dialog. Each entry is a plain holder with an asset image path, description text, a category
 * equal to the type and its own code. Types 1001, 1002 and 10013 fill four, six and three entries.
 * Any other type leaves the entry list null.
 */
package com.lc.duelking.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;

import com.lc.duelking.R;
import com.lc.duelking.ui.lib.CardGuideEntranceListView;

import java.util.ArrayList;

public class FreshmanCardGuideListDialog extends Dialog {

	private CardGuideEntranceListView entranceList = null;
	
	/**
	 * Raw list of CardGuideTemp entries for the current type; package-private and null until a
	 * known type has been loaded.
	 */
	ArrayList cards = null;
	private CardGuideListAdapter adapter = null;
	
	
	AssetManager assets = null;
	
	private int type = 0;
	
	Context context = null;
	
	public FreshmanCardGuideListDialog(Context context,int type) {
		// The FullHeightDialog style is passed to the Dialog superclass before any content is set.
		super(context,R.style.FullHeightDialog);
		
		assets = context.getAssets();
		this.type = type;
		this.context = context;
		
		// The layout must be set before initViews, because findViewById searches this content.
		// Otherwise entranceList stays null and setAdapter in loadCards throws.
		setContentView(R.layout.dialog_freshman_card_guide_list);
		
		initViews();
		
		// Runs last, since it needs entranceList to be set.
		loadCards(type);
	}

	private void initViews() {
		
		entranceList = (CardGuideEntranceListView) findViewById(R.id.d_freshman_card_guide_entrance_list);
		
	}
	
	private void loadCards(int type) {
		// Empties a list left from an earlier load. Each known-type branch then replaces it with a
		// new list. An unknown type keeps the old, now empty, list.
		if(cards != null) {
			cards.clear();
		}
		
		// The type code is copied into each entry's category. Codes differ per entry and do not
		// follow list order, e.g. 1001, 1004, 1006, 1008 here.
		if(type== 1001) {
			// Six is only an initial capacity hint; this branch adds four entries.
			cards = new ArrayList(6);
			CardGuideTemp t1 = new CardGuideTemp(this);
			t1.description = "普通怪兽不具备任何效果，但有可能会是融合怪兽的融合素材，也有可能会有强力的魔法卡或陷阱卡需要与之配合才能发动，所以请不要轻视它！";
			
			t1.imagePath = "card/large/46986414.jpg";
			t1.category = 1001;
			t1.code = 1001;
			cards.add(t1);
			
			CardGuideTemp t2 = new CardGuideTemp(this);
			t2.description = "融合怪兽卡不能正常召唤。首先只能放在融合卡组中，并通过具有融合效果的魔法卡并从手牌或场上怪兽区付出指定的怪兽卡（融合素材）才能特殊召唤上场。融合怪兽有些具备怪兽效果，有些不具备。";
			
			t2.imagePath = "card/large/3366982.jpg";
			t2.category = 1001;
			t2.code = 1004;
			cards.add(t2);
			
			CardGuideTemp t3 = new CardGuideTemp(this);
			t3.description = "效果怪兽具有各种各样的效果效果怪兽的效果的发动可能需要主动发动，也可能只能被动发动。具有翻转效果的怪兽卡则必须首先背面放置于场上之后通过主动或被动翻转变为正面表示后才能发动其翻转效果。大部分效果怪兽的效果需要怪兽上场后才能发动，也有些效果怪兽的效果在手牌中才能发动或在墓地中才能发动。效果怪兽的效果可能是一次性的、也可能是可以反复发动的或永续的。";
			
			t3.imagePath = "card/large/6104968.jpg";
			t3.category = 1001;
			t3.code = 1006;
			cards.add(t3);
			
			CardGuideTemp t4 = new CardGuideTemp(this);
			t4.description = "仪式怪兽卡不能正常召唤。只能通过发动指定仪式魔法卡并从场上或手牌中付出相应星数的怪兽卡才能特殊召唤上场。仪式怪兽有些具备怪兽效果，有些不具备。";
			
			t4.imagePath = "card/large/30208479.jpg";
			t4.category = 1001;
			t4.code = 1008;
			cards.add(t4);
		}else if(type == 1002) {
			// The spell group fills all six slots of its initial capacity.
			cards = new ArrayList(6);
			CardGuideTemp t1 = new CardGuideTemp(this);
			t1.description = "环境魔法卡不可以加入连锁，可以被连锁。（‘连锁’解释请参考玩法简介）环境魔法卡只能在我方回合的主要流程内主动点击发动并始终存在于环境魔法卡区，也可以在我方回合的主要流程内盖放到环境魔法卡区，在之后的任意我方回合的主要流程内主动点击发动。我方与对方的环境魔法卡区合计只能存在一张正面表示的环境魔法卡；当一方发动环境魔法卡后，若另一方场上存在正面表示的环境魔法卡则立刻破坏；反之若另一方环境魔法卡是背面放置则不会被破坏。环境魔法卡被破坏后立刻送去墓地。";
			
			t1.imagePath = "card/large/81777047.jpg";
			t1.category = 1002;
			t1.code = 1012;
			cards.add(t1);
			
			CardGuideTemp t2 = new CardGuideTemp(this);
			t2.description = "普通魔法卡不可以加入连锁，可以被连锁。（‘连锁’解释请参考玩法简介）普通魔法卡只能在我方回合的主要流程内主动点击发动，也可以在我方回合的主要流程内盖放到魔法陷阱区，在之后的任意我方回合的主要流程内主动点击发动。普通魔法卡发动后立刻送去墓地。";
			
			t2.imagePath = "card/large/43973174.jpg";
			t2.category = 1002;
			t2.code = 1002;
			cards.add(t2);
			
			CardGuideTemp t3 = new CardGuideTemp(this);
			t3.description = "速攻魔法卡可以加入连锁，可以被连锁。（‘连锁’解释请参考玩法简介）速攻魔法卡可以在我方回合的主要流程内主动点击发动，也可以在我方回合的主要流程内盖放到魔法陷阱区，在之后的任意我方回合的主要流程内主动点击发动或在对方回合内在满足发动条件时被动发动（系统给出发动提示，参考陷阱卡的发动）";
			
			t3.imagePath = "card/large/73915051.jpg";
			t3.category = 1002;
			t3.code = 1005;
			cards.add(t3);
			
			CardGuideTemp t4 = new CardGuideTemp(this);
			t4.description = "仪式魔法卡只能在我方回合的主要流程内主动点击发动，也可以在我方回合的主要流程内盖放到魔法陷阱区，在之后的任意我方回合的主要流程内主动点击发动。仪式魔法卡是仪式怪兽卡上场的必需条件，并在发动后立刻送去墓地。";
			
			t4.imagePath = "card/large/76792184.jpg";
			t4.category = 1002;
			t4.code = 1007;
			cards.add(t4);
			
			CardGuideTemp t5 = new CardGuideTemp(this);
			t5.description = "永续魔法卡不可以加入连锁，可以被连锁。（‘连锁’解释请参考玩法简介）永续魔法卡只能在我方回合的主要流程内主动点击发动，也可以在我方回合的主要流程内盖放到魔法陷阱区，在之后的任意我方回合的主要流程内主动点击发动。永续魔法卡发动后在满足存在条件的前提下会一直存在于魔法陷阱区并起效。当不满足存在条件或被破坏后立刻送去墓地。";
			
			t5.imagePath = "card/large/21770260.jpg";
			t5.category = 1002;
			t5.code = 1009;
			cards.add(t5);
			
			CardGuideTemp t6 = new CardGuideTemp(this);
			t6.description = "装备魔法卡不可以加入连锁，可以被连锁。（‘连锁’解释请参考玩法简介）装备魔法卡只能在我方回合的主要流程内主动点击发动，也可以在我方回合的主要流程内盖放到魔法陷阱区，在之后的任意我方回合的主要流程内主动点击发动。装备魔法卡发动后需要选择场上怪兽发动效果（相当于装备在怪兽身上），并且发动后不送去墓地而是保留在魔法陷阱卡区域。装备魔法卡破坏后立刻送去墓地。";
			
			t6.imagePath = "card/large/55226821.jpg";
			t6.category = 1002;
			t6.code = 1011;
			cards.add(t6);
			
		}else if(type == 10013) {
			cards = new ArrayList(6);
			CardGuideTemp t1 = new CardGuideTemp(this);
			t1.description = "反击陷阱卡可以加入连锁，只可以被反击陷阱卡或特定效果的卡牌连锁。（‘连锁’解释请参考玩法简介）反击陷阱卡只能在首先在我方回合的主要流程内背面放置到魔法陷阱区，并在此回合结束后在满足发动条件的前提下被动发动（系统给出发动提示，）。反击陷阱卡发动后立刻送去墓地。";
			
			t1.imagePath = "card/large/41420027.jpg";
			t1.category = 10013;
			t1.code = 1000;
			cards.add(t1);
			
			CardGuideTemp t2 = new CardGuideTemp(this);
			t2.description = "普通陷阱卡可以加入连锁，可以被连锁。（‘连锁’解释请参考玩法简介）普通陷阱卡只能在首先在我方回合的主要流程内背面放置到魔法陷阱区，并在此回合结束后在满足发动条件的前提下被动发动（系统给出发动提示，）。普通陷阱卡发动后立刻送去墓地。";
			
			t2.imagePath = "card/large/4206964.jpg";
			t2.category = 10013;
			t2.code = 1003;
			cards.add(t2);
			
			CardGuideTemp t3 = new CardGuideTemp(this);
			t3.description = "永续陷阱卡可以加入连锁，可以被连锁。（‘连锁’解释请参考玩法简介）永续陷阱卡只能在首先在我方回合的主要流程内背面放置到魔法陷阱区，并在此回合结束后在满足发动条件的前提下被动发动（系统给出发动提示）。永续陷阱卡发动后在满足存在条件的前提下会一直存在于魔法陷阱区并起效。当不满足存在条件或被破坏后立刻送去墓地。";
			
			
			t3.imagePath = "card/large/35346968.jpg";
			t3.category = 10013;
			t3.code = 1010;
			cards.add(t3);
		}
		
		// A fresh adapter is built on each load, after the entries are filled, and is given this
		// dialog. It is attached even when cards is still null for an unknown type.
		adapter = new CardGuideListAdapter(this);
		entranceList.setAdapter(adapter);
		
		
	}
	
	/**
	 * Static nested holder with public fields that loadCards fills directly. Only the owner
	 * back-reference is fixed at construction.
	 */
	public static class CardGuideTemp {
		public String imagePath;
		public String description;
		public int category;
		public int code;
		
		/**
		 * Final reference to the dialog that created the entry, set once in the constructor.
		 */
		final FreshmanCardGuideListDialog owner;
		
		public CardGuideTemp(FreshmanCardGuideListDialog owner) {
			this.owner = owner;
		}
	}
	
}
