/*
 * Shows a generic three-button screen whose behaviour is chosen by the int extra activity_type,
 * read in onCreate. Only type 10001 finds the views, sets the logo, button images and edit hint,
 * and wires the buttons; for that type the first button shows a toast and the other two do
 * nothing. With any other type, including the default 0, no views are found and no clicks are
 * handled.
 */
package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.lc.duelking.R;

public class CommonActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set once from the intent; 0 when the extra is missing.
	 */
	private int activityType = 0;
	private ImageButton firstButton = null;
	private ImageButton thirdButton = null;
	private ImageButton secondButton = null;
	private EditText teamIdEdit = null;
	ImageView logoView = null;

	/**
	 * Only 10001 has a setup; any other value leaves all view fields null.
	 */
	private void dispatchActivityType() {
		switch (this.activityType) {
		case 10001:
			initViews();
			break;
		default:
			break;
		}
	}

	private void initViews() {
		firstButton = (ImageButton) this.findViewById(R.id.common_btn_1);
		secondButton = (ImageButton) this.findViewById(R.id.common_btn_2);
		thirdButton = (ImageButton) this.findViewById(R.id.common_btn_3);
		teamIdEdit = (EditText) this.findViewById(R.id.edit_id);
		this.logoView = (ImageView) this.findViewById(R.id.common_logo);
		this.logoView.setImageResource(R.drawable.jiarujuntuan_logo);
		this.firstButton.setImageResource(R.drawable.queding);
		this.secondButton.setImageResource(R.drawable.dibukuang);
		this.thirdButton.setImageResource(R.drawable.fanhui);
		this.teamIdEdit.setHint("战队ID");
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back first dismisses a showing progress dialog and closes the screen only when none is
		// showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		} else
			super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		// Buttons are compared by reference; for types other than 10001 the fields stay null and
		// never match a clicked view.
		if (view == firstButton) {
			switch (this.activityType) {
			case 10001:
				Toast.makeText(this, "ACTIVITY_1:menuBtn1", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
		if (view == thirdButton) {
			switch (this.activityType) {
			default:
				break;
			}
		}
		if (view == secondButton) {
			switch (this.activityType) {
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common);
		Intent intent = getIntent();
		this.activityType = intent.getIntExtra("activity_type", 0);
		dispatchActivityType();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
