/*
 * Shows a grid or list of expression images, where each item is the name of a drawable resource
 * looked up at bind time.
 */
package com.lc.duelking.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lc.duelking.R;

import java.util.List;

public class ExpressionAdapter extends ArrayAdapter {

    public ExpressionAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        convertView = convertView == null ? View.inflate(getContext(), R.layout.expression_image_view, null) : convertView;
        iv = (ImageView) convertView.findViewById(R.id.expression_image);
        String resName = (String) getItem(position);
        // getIdentifier turns the name into a drawable id in this app's package; it returns 0 when
        // no drawable has that name.
        iv.setImageResource(getContext().getResources().getIdentifier(resName, "drawable", getContext().getPackageName()));
        return convertView;
    }


}
