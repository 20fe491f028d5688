/*
 * A grid avatar picker drawn over a frame view, holding an AvatarSet that starts as type MAN with
 * entry 0 selected. After inflation it finds its child views, attaches a touch listener to the
 * frame, shows the set's two bitmaps and tells any listener which avatar is selected. On the first
 * layout pass it splits the frame into 4 columns by 3 rows, sizes the avatar view to one cell,
 * places it at cell (0,0) and posts an AvatarLayoutTask. layoutAvatar moves the avatar and its
 * badge to a cell, and refreshImages reloads the pictures and reports the selection.
 */
package com.lc.duelking.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.duelking.R;

public class AvatarPicker extends RelativeLayout {

    private ImageView avatarView;
    private ImageView badgeView;
    private ImageView frontImage;
    private ImageView backImage;

    private View frameView;
    private RelativeLayout.LayoutParams frameLayoutParams;
    AvatarSet avatarSet;
    private OnAvatarSelectedListener selectionListener;

    /**
     * Both stay 0 until the first onLayout, so layoutAvatar called earlier puts every cell at the
     * frame's margins plus the padding offsets.
     */
    int cellWidth = 0;
    int cellHeight = 0;

    /**
     * Lets onLayout compute the cell grid only once, on its first pass.
     */
    private boolean firstLayout = true;

    public AvatarPicker(Context context) {
        super(context);
        setupAvatar(context);
    }

    public AvatarPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAvatar(context);
    }

    public AvatarPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAvatar(context);
    }

    /**
     * Needs the views from onFinishInflate and at least two bitmaps from the set: index 0 goes to
     * the front image, index 1 to the back image.
     */
    final void refreshImages() {
        Bitmap[] images = avatarSet.getBitmaps();
        frontImage.setImageBitmap(images[0]);
        backImage.setImageBitmap(images[1]);

        if (selectionListener != null) {
            selectionListener.onAvatarSelected(avatarSet.getSelectedAvatar());
        }
    }

    /**
     * Example: cellWidth 100, cellHeight 100, frame margins 10, col 2, row 0, frame height 300
     * gives x = 210 and y = 10 + 15 = 25, since middle columns only move vertically.
     */
    final void layoutAvatar(int col, int row, int animIndex) {
        RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();

        int x = cellWidth * col + frameLayoutParams.leftMargin;
        int y = cellHeight * row + frameLayoutParams.topMargin;
        // Five percent of the frame height, truncated: a 300 px frame gives 15 px.
        int movedist = (int) (0.050000004F * frameView.getHeight());

        int px = 0;
        int py = 0;

        // Middle columns shift the top row down and the bottom row up by movedist, which pulls
        // them toward the centre; row 1 is left where it is.
        if (col == 1 || col == 2) {
            py += (row == 0) ? movedist : 0;
            py -= (row == 2) ? movedist : 0;
        } else {
            // Outer columns move inward by half the frame's padding: column 0 to the right, any
            // other column to the left.
            if (col == 0) {
                px += frameView.getPaddingLeft() / 2;
            } else {
                px -= frameView.getPaddingRight() / 2;
            }

            // Only row 0 moves down; every other row, including the middle row 1, moves up by half
            // the bottom padding.
            if (row == 0) {
                py += frameView.getPaddingTop() / 2;
            } else {
                py -= frameView.getPaddingBottom() / 2;
            }
        }

        x += px;
        y += py;

        avatarParams.setMargins(x, y, 0, 0);
        avatarView.setLayoutParams(avatarParams);

        int badgeRes = 0;
        int offsetx = 20;

        // Indexes below 6 get the right-facing badge 20 px right of the avatar; 6 and above get
        // the left-facing badge 40 px to its left.
        if (animIndex < 6) {
            badgeRes = R.drawable.avatar_badge_right;
        } else {
            badgeRes = R.drawable.avatar_badge_left;
            offsetx = -40;
        }

        badgeView.setImageResource(badgeRes);
        RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
        // The badge is lifted by its own height less 20 px, so it overlaps the avatar's top edge;
        // before the badge is measured its height is 0.
        badgeParams.setMargins(x + offsetx, y - badgeView.getHeight() + 20, 0, 0);
        badgeView.setLayoutParams(badgeParams);
    }

    /**
     * Every constructor calls this, so avatarSet exists before onFinishInflate calls
     * refreshImages.
     */
    private void setupAvatar(Context context) {
        avatarSet = new AvatarSet(context, AvatarType.MAN);
        avatarSet.select(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must hold these ids with these view types, or the casts and later
        // calls fail.
        avatarView = (ImageView) findViewById(R.id.avatar);
        badgeView = (ImageView) findViewById(R.id.teamerning);
        frontImage = (ImageView) findViewById(R.id.front);
        backImage = (ImageView) findViewById(R.id.back);
        frameView = findViewById(R.id.frame);
        // The frame's margins are read from here in layoutAvatar to offset the grid.
        frameLayoutParams = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
        frameView.setOnTouchListener(touchListener);

        // Shows the first pictures; a listener is only notified if one was set before inflation
        // finished.
        refreshImages();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (firstLayout) {
            // A 400 x 300 frame gives 100 x 100 cells.
            cellWidth = frameView.getWidth() / 4;
            cellHeight = frameView.getHeight() / 3;

            RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) avatarView
                    .getLayoutParams();
            params.width = cellWidth;
            params.height = cellHeight;

            avatarView.setLayoutParams(params);

            layoutAvatar(0, 0, 0);

            firstLayout = false;

            // Queued on the UI thread, so it runs after this layout pass has finished.
            avatarView.post(new AvatarLayoutTask(this));

        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when
     * onFinishInflate attaches it.
     */
    private OnTouchListener touchListener = new AvatarTouchListener(this);

    /**
     * Changing type always sends the avatar back to cell (0,0) with the right badge, then reloads
     * the pictures and notifies the listener.
     */
    public void setAvatarType(AvatarType avatarType) {
        avatarSet.setType(avatarType);
        layoutAvatar(0, 0, 0);
        refreshImages();
    }

    /**
     * A new listener is called at once with the current selection; passing null stops the
     * callbacks.
     */
    public void setOnAvatarSelectedListener(OnAvatarSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
        if (this.selectionListener != null) {
            this.selectionListener.onAvatarSelected(avatarSet.getSelectedAvatar());
        }
    }
}
