/*
 * Lists store items for one StoreCategory, chosen in the constructor. The category sets the row
 * layout and decides how the icons are picked from each item's title. Each item is a HashMap
 * holding "id", "title", "money" and "num". getView binds a cached holder and gives each row a
 * click listener tied to its item, and clear drops the activity reference.
 */
package com.lc.duelking.ui.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.duelking.R;
import com.lc.duelking.ui.Clearable;
import com.lc.duelking.ui.StoreActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreListAdapter extends BaseAdapter implements Clearable {

    /**
     * Static table from a style title to an icon id, shared by every instance.
     */
    private static final Map styleIcons = new StyleIconMap();

    StoreActivity activity;
    private LayoutInflater inflater = null;

    private ArrayList items = null;

    private final StoreCategory type;

    public StoreListAdapter(StoreActivity activity, ArrayList storeData, StoreCategory type) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        items = storeData;
        this.type = type;
    }

    /**
     * Only STYLE items have a style icon, and other categories get 0. A STYLE title must be a key
     * in styleIcons, or unboxing the null value throws NullPointerException.
     */
    private int getStyleIcon(String title) {
        if (type != StoreCategory.STYLE) {
            return 0;
        }
        return (Integer) styleIcons.get(title);
    }

    /**
     * One layout per category: PROP, MAGIC_AND_TRAP, and a header layout for all the rest, STYLE
     * included.
     */
    private int getLayoutId() {
        return type == StoreCategory.PROP ? R.layout.store_item_prop_data : type == StoreCategory.MAGIC_AND_TRAP ? R.layout.store_item_magic_data : R.layout.store_item_header_data;
    }

    /**
     * STYLE always uses the same icon, and any other category that is not listed gets 0.
     */
    private int getIconRes(String title) {
        switch (type) {
            default:
                return 0;

            case STYLE:
                return R.mipmap.category_shopdata_icon;

            case PROP:
                // The checks run in order and the first match wins: a title holding both "暗" and
                // "地" gets the "暗" icon, and a title matching none gets 0.
                if (title.indexOf("水与炎") != -1) return R.mipmap.shop_prop_icon_thunder_storm;
                if (title.indexOf("风与光") != -1) return R.mipmap.shop_prop_icon_sun_breathing;
                if (title.indexOf("暗") != -1) return R.mipmap.shop_prop_icon_kings_decree;
                return title.indexOf("地") == -1 ? 0 : R.mipmap.shop_prop_icon_sleeping_forest;

            case MAGIC_AND_TRAP:
                // Any title containing "魔法" gets the magic icon, and every other title in this
                // category gets the trap icon.
                return title.indexOf("魔法") == -1 ? R.mipmap.category_shopdata_traptool : R.mipmap.category_shopdata_magicicon;
        }
    }

    public void clear() {
        activity = null;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Parses the item's "id" string, so a missing id or one that is not a number throws
        // instead of returning.
        return Integer.parseInt((String) ((HashMap) items.get(position)).get("id"));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        StoreItemHolder storeItemHolder;
        // Rows are inflated from one layout, since type is final, so any recycled row has the same
        // holder shape.
        if (convertView == null) {
            storeItemHolder = new StoreItemHolder(this);
            convertView = inflater.inflate(getLayoutId(), null);
            storeItemHolder.itemLayout = convertView.findViewById(R.id.store_list_item);
            storeItemHolder.icon = ((ImageView) convertView.findViewById(R.id.store_item_icon));
            storeItemHolder.styleIcon = ((ImageView) convertView.findViewById(R.id.portrait_image));
            storeItemHolder.nameText = (TextView) convertView.findViewById(R.id.store_item_name);
            storeItemHolder.numText = (TextView) convertView.findViewById(R.id.store_item_num);
            storeItemHolder.priceText = (TextView) convertView.findViewById(R.id.store_item_price);
            convertView.setTag(storeItemHolder);
        } else {
            storeItemHolder = (StoreItemHolder) convertView.getTag();
        }
        HashMap item = (HashMap) items.get(position);
        String title = (String) item.get("title");
        // The layouts differ in which image views they contain, so a missing view is null and is
        // skipped.
        if (storeItemHolder.styleIcon != null) {
            storeItemHolder.styleIcon.setImageResource(getStyleIcon(title));
        }
        if (storeItemHolder.icon != null) {
            storeItemHolder.icon.setImageResource(getIconRes(title));
        }
        storeItemHolder.nameText.setText(title);
        // "money" and "num" must be CharSequences such as String; other types throw
        // ClassCastException.
        storeItemHolder.priceText.setText((CharSequence) item.get("money"));
        storeItemHolder.numText.setText((CharSequence) item.get("num"));
        // A new listener is set on each bind, so a recycled row never keeps the item it showed
        // before.
        storeItemHolder.itemLayout.setOnClickListener(new StoreItemClickListener(this, item));
        return convertView;
    }
}
