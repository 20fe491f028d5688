/*
 * Feeds both grids of the card group screen and its GalleryFlow from one list: getView builds a
 * gallery page when the parent is a GalleryFlow and a grid cell otherwise. Both paths get their
 * images through loadBitmap, which fills the app-wide MainApp.imageCache, so a card decoded for
 * the grid is reused by the gallery. Negative ids are placeholders (-1 add, -2 empty) that never
 * touch the cache. setCards has to be followed by notifyDataSetChanged before the views change.
 */
package com.lc.duelking.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.database.entity.AttrEnum;
import com.lc.duelking.database.entity.SecondTypeEnum;
import com.lc.duelking.database.entity.ZhongzuEnum;
import com.lc.duelking.ui.lib.CardItem;
import com.lc.duelking.ui.lib.GalleryFlow;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Cards of one grid of the card group screen (the deck, or the fusion deck when fusion is true).
 * In the grid: a cell of cardWidth x cardHeight with the card's image, the preview image for an
 * empty place (id -2), the add image for the add-capacity cell (id -1), and the selection mark for
 * state 1. In the gallery: a detail page of the card.
 */
public class CardGroupAdapter extends BaseAdapter {
	final CardGroupActivity activity;
	final boolean fusion;
	/**
	 * The adapter's own copy of the list given to setCards; positions index into it.
	 */
	private final List cards = new ArrayList();

	public CardGroupAdapter(CardGroupActivity activity, boolean fusion) {
		this.activity = activity;
		this.fusion = fusion;
	}

	public void setCards(List list) {
		cards.clear();
		if (list != null) {
			cards.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	public CardItem getCardItem(int position) {
		return (CardItem) cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The card image of the path, from the shared cache or else decoded from the assets. */
	Bitmap loadBitmap(String path) {
		// A null path returns null without touching the cache.
		if (path == null) {
			return null;
		}
		Bitmap bitmap = (Bitmap) MainApp.imageCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		InputStream in = null;
		try {
			in = activity.assets.open(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 takes two bytes a pixel instead of four and has no alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap != null) {
				// Only successful decodes are cached, so a missing asset is tried again on the
				// next call.
				MainApp.imageCache.put(path, bitmap);
			}
		} catch (IOException e) {
			// no image: the cell keeps its card back
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// closed anyway
				}
			}
		}
		// Null when the asset is missing or cannot be decoded; callers then show the card back.
		return bitmap;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CardItem item = getCardItem(position);
		if (parent instanceof GalleryFlow) {
			return galleryPage(item, view);
		}
		// A recycled view is reused only if it is a grid cell; a gallery page passed in is
		// replaced.
		if (view == null || view.getId() != R.id.card_container_byon) {
			view = LayoutInflater.from(activity).inflate(R.layout.card, null);
		}
		// Layout params are set on every bind, recycled or not, so each cell takes the screen's
		// current card size.
		view.setLayoutParams(new AbsListView.LayoutParams(activity.cardWidth, activity.cardHeight));
		ImageView image = (ImageView) view.findViewById(R.id.card_photo);
		if (item.card.id == -1) {
			image.setImageResource(R.drawable.btn_add);
			image.setContentDescription("add");
		} else if (item.card.id == -2) {
			// An empty place shows the screen's preview bitmap if it has one, else the default
			// preview image.
			if (activity.previewBitmap != null) {
				image.setImageBitmap(activity.previewBitmap);
			} else {
				image.setImageResource(R.drawable.card_preview);
			}
			image.setContentDescription("empty");
		} else {
			Bitmap bitmap = loadBitmap(item.imagePath);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			} else {
				image.setImageResource(R.drawable.card_back);
			}
			image.setContentDescription(item.card.name);
		}
		// Any state other than 1 hides both marks, so a recycled cell loses an old mark.
		int mark = item.state == 1 ? View.VISIBLE : View.GONE;
		view.findViewById(R.id.redin_bg_0).setVisibility(mark);
		view.findViewById(R.id.redin_bg_1).setVisibility(mark);
		view.setTag(Integer.valueOf(position));
		return view;
	}

	private View galleryPage(CardItem item, View view) {
		// Reused only if the view has card_slot1, which only the gallery page layout has.
		if (view == null || view.findViewById(R.id.card_slot1) == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.card_group_gallery_item, null);
		}
		ImageView image = (ImageView) view.findViewById(R.id.css_card_photo);
		TextView name = (TextView) view.findViewById(R.id.css_card_name);
		TextView info = (TextView) view.findViewById(R.id.css_card_info);
		TextView ab1 = (TextView) view.findViewById(R.id.typeab1);
		TextView ab2 = (TextView) view.findViewById(R.id.typeab2);
		ImageView attr = (ImageView) view.findViewById(R.id.css_card_attr);
		// Star slots are set before the placeholder check, so placeholders show as many as their
		// card.star.
		List slots = activity.findCardSlotViews(view);
		for (int i = 0; i < slots.size(); i++) {
			((ImageView) slots.get(i)).setVisibility(i < item.card.star ? View.VISIBLE : View.GONE);
		}
		// Placeholders clear the texts and return before the attribute icon is set.
		if (item.card.id < 0) {
			image.setImageResource(item.card.id == -1 ? R.drawable.btn_add : R.drawable.card_preview);
			name.setText(item.card.id == -1 ? "增加卡组容量" : "空位");
			info.setText("");
			ab1.setText("");
			ab2.setText("");
			return view;
		}
		Bitmap bitmap = loadBitmap(item.imagePath);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.drawable.card_back);
		}
		name.setText(item.card.name);
		info.setText(item.card.info);
		// Type 1 is laid out as a monster, with race, attack and defence, and an attribute icon,
		// none for an attribute outside the six; other types show their secondary type, with
		// garr_card_huobi for type 3 and garr_card_wuqi for the rest.
		if (item.card.cardType == 1) {
			ab2.setText(ZhongzuEnum.getName(item.card.zhongzu));
			ab1.setText("攻:" + item.card.akt + " 守:" + item.card.def);
			if (item.card.attr == AttrEnum.Di.getIndex()) {
				attr.setBackgroundResource(R.drawable.garr_card_dixing);
			} else if (item.card.attr == AttrEnum.Feng.getIndex()) {
				attr.setBackgroundResource(R.drawable.garr_card_fengxing);
			} else if (item.card.attr == AttrEnum.Guang.getIndex()) {
				attr.setBackgroundResource(R.drawable.garr_card_guangxing);
			} else if (item.card.attr == AttrEnum.Shui.getIndex()) {
				attr.setBackgroundResource(R.drawable.garr_card_shuixing);
			} else if (item.card.attr == AttrEnum.Yan.getIndex()) {
				attr.setBackgroundResource(R.drawable.garr_card_huoxing);
			} else if (item.card.attr == AttrEnum.An.getIndex()) {
				attr.setBackgroundResource(R.drawable.garr_card_anxing);
			}
		} else {
			ab2.setText("");
			ab1.setText(SecondTypeEnum.getName(item.card.secondaryType));
			attr.setBackgroundResource(item.card.cardType == 3 ? R.drawable.garr_card_huobi : R.drawable.garr_card_wuqi);
		}
		return view;
	}
}
