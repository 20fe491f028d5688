package com.lc.duelking.ui;

import android.os.Bundle;

/**
 * 玩法简介: the freshman guide's introduction to how a duel is played (opened from
 * FreshmanActivity's introduction button). A static help page; back closes it.
 */
public class FreshmanIntroductionActivity extends BaseActivity {
	static final String TITLE = "玩法简介";
	/**
	 * This text is shown unchanged. Each \n\n pair separates two sections.
	 */
	static final String TEXT = "决斗双方各有8000点基本分，先把对方基本分降到0的一方获胜。\n\n"
			+ "卡组：每个卡组由40至80张卡牌组成，同名卡最多放3张；融合怪兽放在融合卡组中。\n\n"
			+ "回合流程：抽卡流程、准备流程、主要流程1、战斗流程、主要流程2、结束流程。每回合可以通常召唤或盖放1只怪兽，"
			+ "5星以上的怪兽需要解放自己场上的怪兽才能召唤。\n\n"
			+ "战斗：攻击表示的怪兽可以攻击对方怪兽；对方场上没有怪兽时可以直接攻击对方玩家。攻击力高于对方攻击表示怪兽时，"
			+ "对方怪兽被破坏并受到差值的伤害。\n\n"
			+ "连锁：一张卡发动后，双方可以依次发动可以加入连锁的卡（速攻魔法、陷阱等），形成连锁。连锁结束后从最后发动的卡开始，"
			+ "按相反的顺序处理效果。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs BaseActivity's setup first, then shows the shared help page with this title and
		// text.
		super.onCreate(savedInstanceState);
		FreshmanHelpPage.show(this, TITLE, TEXT);
	}
}
