/*
 * Replaces the standard spinner popup with a SelectDialog that lists the strings set by setList,
 * under a title image picked from the spinnerTitle code. Each click inflates a fresh dialog
 * layout. Picking a row sets the spinner's selection, stores that row's text as selectedText and
 * dismisses the dialog.
 */
package com.lc.duelking.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lc.duelking.R;

import java.util.List;

public class CustomerSpinner extends Spinner implements AdapterView.OnItemClickListener {
	public int spinnerTitle = 0;
	/**
	 * dialog is static, so every spinner shares it; selectedText is this spinner's last selection.
	 */
	public String selectedText;
	private List items;
	public static SelectDialog dialog = null;
	private ImageView titleImage = null;

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Maps spinnerTitle 1001 to 1005 to a title drawable; any other value, such as the initial 0,
	 * keeps spinner_title_default.
	 */
	private int getSpinnerTitleId() {
		int drawable = R.drawable.spinner_title_default;
		switch (this.spinnerTitle) {
		case 1001:
			drawable = R.drawable.zhandouli;
			break;
		case 1002:
			drawable = R.drawable.dengji;
			break;
		case 1003:
			drawable = R.drawable.shenfen;
			break;
		case 1004:
			drawable = R.drawable.zhandui;
			break;
		case 1005:
			drawable = R.drawable.danweilvl;
			break;
		default:
			break;
		}
		return drawable;
	}

	public List getList() {
		return items;
	}

	public String getText() {
		return selectedText;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		setSelection(position);
		// Items are cast to String, so the list must hold strings; the position indexes the same
		// list the adapter was built from.
		setText((String) this.items.get(position));
		// Clearing the static field after dismissing lets the next click create a new dialog.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Returns true without calling the superclass, so the platform's own popup never opens.
	 */
	@Override
	public boolean performClick() {
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View v = inflater.inflate(R.layout.spinner_dialog, null);
		this.titleImage = (ImageView) v
				.findViewById(R.id.spinner_dialog_title_image);
		this.titleImage.setImageResource(getSpinnerTitleId());
		ListView listview = (ListView) v.findViewById(R.id.spinner_listview);
		ListviewAdapter adapter = new ListviewAdapter(context, getList());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// The new dialog overwrites the static field, so an earlier dialog from any spinner is no
		// longer referenced there.
		dialog = new SelectDialog(context, R.style.transparent);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		// The content view is added after show(), with wrap-content size on both axes; a touch
		// outside cancels the dialog.
		dialog.show();
		dialog.addContentView(v, params);
		return true;
	}

	public void setList(List list) {
		this.items = list;
	}

	public void setSpinnerTitle(int title) {
		this.spinnerTitle = title;
	}

	public void setText(String item) {
		selectedText = item;
	}
}
