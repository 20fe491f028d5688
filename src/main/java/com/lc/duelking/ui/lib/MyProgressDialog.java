/*
 * A dialog that shows the spinner layout with a frame animation. show starts the animation, and
 * dismiss or cancel stops it. Pressing back calls NetManager's cancel before the dialog closes.
 */
package com.lc.duelking.ui.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lc.duelking.R;
import com.lc.duelking.net.NetManager;

public class MyProgressDialog extends Dialog {
	
	ImageView spinnerView = null;
	AnimationDrawable spinnerAnimation = null;
	
	public MyProgressDialog(Context context) {
		super(context, R.style.ThemeDialogCustom);
		setContentView(R.layout.my_progress_dialog);
		
		spinnerView = (ImageView)findViewById(R.id.imagePlug);
	}
	
	public void stopAnimation() {
		// Clearing the reference after stopping makes a second call do nothing.
		if (spinnerAnimation != null) {
			spinnerAnimation.stop();
			spinnerAnimation = null;			
		}
	}
	
	public void startAnimation() {
		spinnerView.setVisibility(View.VISIBLE);
		// The start is posted to the view's queue, so it runs after the current call, once show
		// has put the dialog up.
		spinnerView.post(new AnimationStarter(this));
	}
	
	@Override
	public void onBackPressed() {
		
		// 关闭dialog的时候cancel掉其对应的请求
		NetManager.getInstance().cancel();
		super.onBackPressed();
	}
	
	@Override
	public void show() {
		super.show();
		startAnimation();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		stopAnimation();
	}
	
	@Override
	public void cancel() {
		super.cancel();
		stopAnimation();
	}
	
}
