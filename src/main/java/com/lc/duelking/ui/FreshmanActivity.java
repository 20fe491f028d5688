/*
 * Entry screen of the newcomer guide: it shows a header image and three image buttons, each of
 * which opens its own guide activity. onCreate sets the layout, runs the base-class guide setup,
 * then looks up the views and makes this activity the click listener for every button.
 */
package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lc.duelking.R;

/**
 * 新手引导主界面
 */
public class FreshmanActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 *卡牌导航按钮 
	 */
	private ImageButton guideButton = null;
	
	/**
	 * 新手介绍按钮
	 */
	private ImageButton introductionButton = null;
	
	/**
	 * 卡牌样式说明
	 */
	private ImageButton cardModelButton = null;

	/**
	 * 顶部图片
	 */
	private ImageView headerImage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first; initViews looks up views by id, and before
		// this those lookups return null and its first setter call would throw.
		setContentView(R.layout.activity_freshman);
		
		// Passes no refresh callback to the base-class guide setup; FriendActivity passes one here
		// instead.
		initGuideViews(null);
		initViews();
	}

	/** 设置顶部图片并绑定按钮 */
	private void initViews() {
		headerImage = (ImageView)findViewById(R.id.iamge_header);
		headerImage.setImageResource(R.drawable.backgroung_freshman);
		
		// Every button uses this activity as its listener, so all clicks arrive in onClick, which
		// tells them apart only by view id.
		guideButton = (ImageButton)findViewById(R.id.button_card_guide);
		guideButton.setOnClickListener(this);
		
		introductionButton = (ImageButton)findViewById(R.id.button_introduction);
		introductionButton.setOnClickListener(this);
		
		cardModelButton = (ImageButton)findViewById(R.id.button_card_model);
		cardModelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		
		int id = view.getId();
		
		// An id that matches none of the three buttons falls to default and does nothing.
		switch (id) {
		case R.id.button_card_guide: {
			startActivity(new Intent(this, FreshmanCardGuideActivity.class));
			break;
		}
		
		case R.id.button_introduction: {
			startActivity(new Intent(this, FreshmanIntroductionActivity.class));
			break;
		}
		
		case R.id.button_card_model: {
			startActivity(new Intent(this, FreshmanCardModelActivity.class));
			break;
		}

		default:
			break;
		}
	}

	/**
	 * These lifecycle overrides only call through to the base class and add no behaviour.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
