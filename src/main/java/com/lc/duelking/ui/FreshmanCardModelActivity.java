package com.lc.duelking.ui;

import android.os.Bundle;

/**
 * 卡牌样式说明: the freshman guide's explanation of what a card shows (opened from
 * FreshmanActivity's card model button). A static help page; back closes it.
 */
public class FreshmanCardModelActivity extends BaseActivity {
	/**
	 * Each \n\n pair leaves a blank line between the sections of the help text.
	 */
	static final String TITLE = "卡牌样式说明";
	static final String TEXT = "卡名：卡牌最上方是卡牌的名称。\n\n"
			+ "属性：卡名右侧的图标是怪兽的属性，分为水、光、暗、地、炎、风6种；魔法卡和陷阱卡在此处显示魔法或陷阱标识。\n\n"
			+ "星级：卡名下方的星星表示怪兽的等级，5星以上的怪兽需要解放才能召唤。\n\n"
			+ "卡图：卡牌中间是卡牌的图片；卡牌的颜色表示卡的种类：普通怪兽黄色、效果怪兽橙色、仪式怪兽蓝色、融合怪兽紫色、"
			+ "魔法卡绿色、陷阱卡红色。\n\n"
			+ "种族与效果：卡图下方写着怪兽的种族和卡牌的效果说明。\n\n"
			+ "攻击力与守备力：怪兽卡最下方的ATK是攻击力，DEF是守备力。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first, so BaseActivity's setup is done before the help page becomes
		// the content view.
		super.onCreate(savedInstanceState);
		FreshmanHelpPage.show(this, TITLE, TEXT);
	}
}
