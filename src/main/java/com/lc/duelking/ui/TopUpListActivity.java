/*
 * Shows a fixed list of seven top-up packages and starts a payment for a package through
 * PayManager. onCreate registers topUpReceiver with the broadcast service under TAG and creates
 * the list and the adapter. fillPackageList then builds the packages and attaches the adapter.
 * startPayment packs a package into a bundle of strings and passes it to PayManager together with
 * payCallback.
 */
package com.lc.duelking.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.pay.PayCallback;
import com.lc.duelking.pay.PayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开钱包充值界面 充值界面activity
 */
public class TopUpListActivity extends BaseActivity {

	public String TAG = "TopUpListActivity_gameking";

	public ListView packageListView = null;
	private PackageAdapter packageAdapter = null;
	List packageList = null;
	private TopUpReceiver topUpReceiver = new TopUpReceiver(this);
	/**
	 * Result listener passed to PayManager on every startPayment call.
	 */
	private PayCallback payCallback = new PayResultListener(this);

	/**
	 * Plain holder for one package; it keeps a reference to the activity that created it, so a
	 * package kept beyond the activity keeps that activity alive too.
	 */
	static class TopUpPakcageInfo {
		final TopUpListActivity outerActivity;
		public int productId;
		public boolean firstDouble;
		public String productName;
		public int gems;
		public int price;
		public int bonus;
		public String description;

		public TopUpPakcageInfo(TopUpListActivity act) {
			outerActivity = act;

		}

		public void setProductId(int id) {
			productId = id;
		}

		public void setDescription(String des) {
			description = des;
		}

		public void setFirstDouble(boolean isFirst) {
			firstDouble = isFirst;
		}

		public boolean isFirstDouble() {
			return firstDouble;
		}

		public int getProductId() {
			return productId;
		}

		public void setProductName(String name) {
			productName = name;
		}

		public void setGems(int gems) {
			this.gems = gems;
		}

		public int getGems() {
			return gems;
		}

		public void setBonus(int bonus) {
			this.bonus = bonus;
		}

		public int getBonus() {
			return bonus;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public String getDescription() {
			return description;
		}

		public int getPrice() {
			return price;
		}

		public String getProductName() {
			return productName;
		}

	}

	public void startPayment(TopUpPakcageInfo info) {
		Bundle bundle = new Bundle();
		// 充值金额
		String money = info.getBonus() * 100 + "";
		bundle.putString("key_pay_money", money);

		// 充值商品ID
		String productId = info.getProductId() + "";
		bundle.putString("key_pay_product_id", productId);

		// 充值名称
		String productName = info.getProductName();
		bundle.putString("key_pay_product_name", productName);
		// 充值话费翻倍标志
		// The pay bundle carries all values as strings, so the flag becomes "1" or "0".
		String isFirstDouble = info.isFirstDouble() ? "1" : "0";
		bundle.putString("key_pay_double_first", isFirstDouble);
		// PayManager receives payCallback along with the bundle.
		PayManager.getInstance().pay(bundle, payCallback);
	}

	/**
	 * Appends seven packages with product ids 111 to 117, each with firstDouble set, so every call
	 * adds another seven. It then attaches and refreshes the adapter, so packageList and
	 * packageAdapter must already exist, as onCreate arranges.
	 */
	public void fillPackageList() {
		// The first two packages set no price, so getPrice returns the default 0 for them.
		TopUpPakcageInfo info1 = new TopUpPakcageInfo(this);
		info1.setFirstDouble(true);
		info1.setProductId(111);
		info1.setGems(60);
		info1.setBonus(6);
		info1.setDescription("再送60卡钻(仅限一次)");
		packageList.add(info1);

		TopUpPakcageInfo info2 = new TopUpPakcageInfo(this);
		info2.setFirstDouble(true);
		info2.setProductId(112);
		info2.setGems(300);
		info2.setBonus(30);
		info2.setDescription("再送300卡钻(仅限一次)");
		packageList.add(info2);

		TopUpPakcageInfo info3 = new TopUpPakcageInfo(this);
		info3.setFirstDouble(true);
		info3.setProductId(113);
		info3.setGems(600);
		info3.setPrice(10);
		info3.setBonus(60);
		info3.setDescription("再送610卡钻(仅限一次)");
		packageList.add(info3);

		TopUpPakcageInfo info4 = new TopUpPakcageInfo(this);
		info4.setFirstDouble(true);
		info4.setProductId(114);
		info4.setGems(1000);
		info4.setPrice(20);
		info4.setBonus(99);
		info4.setDescription("再送1020卡钻(仅限一次)");
		packageList.add(info4);

		TopUpPakcageInfo info5 = new TopUpPakcageInfo(this);
		info5.setFirstDouble(true);
		info5.setProductId(115);
		info5.setGems(2000);
		info5.setPrice(100);
		info5.setBonus(199);
		info5.setDescription("再送2100卡钻(仅限一次)");
		packageList.add(info5);

		TopUpPakcageInfo info6 = new TopUpPakcageInfo(this);
		info6.setFirstDouble(true);
		info6.setProductId(116);
		info6.setGems(5000);
		info6.setPrice(360);
		info6.setDescription("再送5360卡钻(仅限一次)");
		info6.setBonus(499);
		packageList.add(info6);

		TopUpPakcageInfo info7 = new TopUpPakcageInfo(this);
		info7.setFirstDouble(true);
		info7.setProductId(117);
		info7.setGems(10000);
		info7.setPrice(1100);
		info7.setDescription("再送11100卡钻(仅限一次)");
		info7.setBonus(999);
		packageList.add(info7);

		packageListView.setAdapter(packageAdapter);
		packageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back cancels a showing progress dialog before it can leave the screen.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.cancel();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up_list);
		// Registered under TAG; onDestroy clears the field and unregisters with the same key.
		MainApp.broadcastService.register(TAG, topUpReceiver);
		packageListView = (ListView) findViewById(R.id.activity_packagelist_view);
		packageList = new ArrayList();

		// Created before fillPackageList, which attaches it to the list view.
		packageAdapter = new PackageAdapter(this);
		fillPackageList();
		initGuideViews(null);
	}

	@Override
	protected void onDestroy() {
		topUpReceiver = null;
		MainApp.broadcastService.unregister(TAG);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Guide views are initialised on each resume as well as in onCreate.
		initGuideViews(null);
		super.onResume();
	}

}
