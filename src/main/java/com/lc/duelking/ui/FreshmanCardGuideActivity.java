/*
 * Builds a fixed list of three card guide entries and attaches a CardGuideAdapter to the entrance
 * list view. Each entry is a CardGuideTemp holding a description, an asset-relative image path, a
 * card id and a back-reference to this activity. onCreate fetches the asset manager, looks up the
 * list, fills the entries and attaches the adapter, then runs the base guide setup. onDestroy
 * clears the adapter when one exists.
 */
package com.lc.duelking.ui;

import android.content.res.AssetManager;
import android.os.Bundle;

import com.lc.duelking.R;
import com.lc.duelking.ui.lib.CardGuideEntranceListView;

import java.util.ArrayList;

/**
 * 卡牌导航
 */
public class FreshmanCardGuideActivity extends BaseActivity {
	
	private CardGuideEntranceListView cardListView = null;
	/**
	 * Raw list of CardGuideTemp entries with package visibility; it is filled in
	 * initCardGuideData.
	 */
	ArrayList cardTemps = null;
	
	private CardGuideAdapter adapter = null;
	
	FreshmanCardGuideListDialog guideDialog = null;
	
	AssetManager assetManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freshman_card_guide);
	
		// Stored in a package-visible field before the entries and adapter are built, so it is
		// already set when the adapter is attached.
		assetManager = getAssets();
		
		// This must run before initCardGuideData, which calls setAdapter on cardListView and
		// would throw if the list had not been looked up yet.
		findListView();
		initCardGuideData();
		
		initGuideViews(null);
	}
	
	/** 查找卡牌列表 */
	private void findListView() {
		cardListView = (CardGuideEntranceListView)findViewById(R.id.listview_card_guide);
	}
	
	/** 初始化卡牌导航数据 */
	@SuppressWarnings("unchecked")
	private void initCardGuideData() {
		
		
		// The initial capacity of 3 matches the three entries added below.
		cardTemps = new ArrayList(3);
		
		CardGuideTemp cardTemp = new CardGuideTemp(this);
		cardTemp.description = "游戏中绿色卡牌为魔法卡，分为普通魔法卡、永续魔法卡、环境魔法卡、装备魔法卡、速攻魔法卡、仪式魔法卡6种，你可以通过卡牌右上角的魔法卡标识来快速区分它们，请点击卡牌图片查看详细分类介绍";
		// The number in the image file name is not the entry's cardId; for example this path uses
		// 5318639 while cardId is 1002.
		cardTemp.imagePath = "card/large/5318639.jpg";
		cardTemp.cardId = 1002;
		cardTemps.add(cardTemp);
		
		// The cardTemp variable is reused, but each entry is a new object, so the list holds three
		// distinct entries.
		cardTemp = new CardGuideTemp(this);
		cardTemp.description = "游戏中不同种类的怪兽卡拥有互不相同的颜色，它们是：普通怪兽卡（黄色）、效果怪兽（橙色）、仪式怪兽（蓝色）、融合怪兽（紫色），你可以通过怪兽卡的颜色来快速区分它们，请点击卡牌图片查看详细分类介绍";
		cardTemp.imagePath = "card/large/89631139.jpg";
		cardTemp.cardId = 1001;
		cardTemps.add(cardTemp);
		
		cardTemp = new CardGuideTemp(this);
		cardTemp.description = "游戏中红色卡牌为陷阱卡，分为普通陷阱卡、永续陷阱卡、反击陷阱卡3种你可以通过卡牌右上角的陷阱卡标识来快速区分它们，请点击卡牌图片查看详细分类介绍";
		cardTemp.imagePath = "card/large/98069388.jpg";
		cardTemp.cardId = 10013;
		cardTemps.add(cardTemp);
		
		// The adapter is given only this activity, not the cardTemps list.
		adapter = new CardGuideAdapter(this);
		cardListView.setAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// adapter is still null if onCreate stopped before initCardGuideData, so clear runs
		// only when one was created.
		if(adapter != null) {
			adapter.clear();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 卡牌导航临时存储类 */
	public static class CardGuideTemp {
	
		public String imagePath;
		public String description;
		public int cardId;

		final FreshmanCardGuideActivity activity;

		public CardGuideTemp(FreshmanCardGuideActivity activity)
		{
			super();
			this.activity = activity;
		}
	}
}
