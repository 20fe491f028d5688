/*
 * Custom layout that shows three icons for a ProfileType and reports an index and an int for that
 * type, all looked up in static maps keyed by the type. onFinishInflate finds the three
 * ImageViews, so setType works only after inflation. setType stores the type and sets each icon
 * from its own map.
 */
package com.lc.duelking.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.duelking.R;

import java.util.Map;

public class UserProfileType extends RelativeLayout {

    private static final Map typeIndexMap = new TypeIndexMap();
    private static final Map firstIconMap = new FirstIconMap();
    private static final Map secondIconMap = new SecondIconMap();
    private static final Map thirdIconMap = new ThirdIconMap();
    private static final Map typeStringMap = new TypeStringMap();

    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private ProfileType type;

    public UserProfileType(Context context) {
        super(context);
    }

    public UserProfileType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserProfileType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The map value is unboxed, so calling this before setType, or for a type missing from
     * typeIndexMap, throws NullPointerException.
     */
    public int getTypeIndex() {
        return (Integer)typeIndexMap.get(type);
    }

    public int getTypeString() {
        return (Integer)typeStringMap.get(type);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstIcon = (ImageView) findViewById(R.id.first_icon);
        secondIcon = (ImageView) findViewById(R.id.second_icon);
        thirdIcon = (ImageView) findViewById(R.id.third_icon);
    }

    public void setType(ProfileType type) {
        this.type = type;
        // Each icon map must hold an Integer for the type; a missing entry unboxes null and throws
        // NullPointerException.
        firstIcon.setImageResource((Integer)firstIconMap.get(type));
        secondIcon.setImageResource((Integer)secondIconMap.get(type));
        thirdIcon.setImageResource((Integer)thirdIconMap.get(type));
    }

}
