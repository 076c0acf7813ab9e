package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

/**
 * The bar across the top of each screen: a back view (menu id -2), the title and the menus on the
 * right. A tap on a menu reaches the screen's onMenuClick(id, view).
 */
public class HogeActionBar extends LinearLayout {
    /**
     * The menu id of the back view in onMenuClick.
     */
    public static final int BACK = -2;

    public interface OnMenuClickListener {
        void onMenuClick(int mid, View v);
    }

    private final OnMenuClickListener listener;
    private final TextView backView;
    private final TextView titleView;
    private final LinearLayout menuLayout;
    /** Views beside the back view (addLeftView), put there when the first one comes. */
    private final LinearLayout leftLayout;
    private Paint dividerPaint;
    private boolean dividerVisible = true;

    public HogeActionBar(Context context, OnMenuClickListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 45 is converted with Util.toDip, as are the paddings below.
        setMinimumHeight(Util.toDip(45));
        // Colours come from the app config, with these defaults when it has none.
        setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarBackground", "#d32f2f"));
        int titleColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff");
        backView = new TextView(context);
        backView.setText(R.string.action_back);
        backView.setTextColor(titleColor);
        backView.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
        backView.setGravity(Gravity.CENTER);
        backView.setVisibility(GONE);
        // The back view is always the first child; leftLayout goes right after it, then the title
        // and the menus.
        addMenuView(BACK, backView, this);
        // Not added to the bar until addLeftView first needs it.
        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 with zero width: the title takes the room the other views leave and is cut with
        // "..." when longer.
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        menuLayout = new LinearLayout(context);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void addMenuView(final int id, View v, LinearLayout parent) {
        // The id as tag is what removeMenu and removeLeftView look the view up by.
        v.setTag(id);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, taps are ignored.
                if (listener != null) listener.onMenuClick(id, view);
            }
        });
        parent.addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows or hides the back view. */
    public void showBack(boolean show) {
        backView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /** A one-pixel line of this colour along the bottom of the bar. */
    public void setDividerColor(int color) {
        dividerPaint = new Paint();
        dividerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the line lies over them on the bar's bottom pixel row; it
        // needs both a colour and visibility.
        if (dividerPaint != null && dividerVisible) canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
    }

    /** Shows the back view with this icon before its text. */
    public void setBackView(int drawableRes) {
        backView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        showBack(true);
    }

    /** Hides the back view and its icon, and removes the views beside it. */
    public void removeAllLeftView() {
        backView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        showBack(false);
        leftLayout.removeAllViews();
    }

    /** Adds a view beside the back view (replacing one with the same id); a tap calls onMenuClick(id, v). */
    public void addLeftView(int id, View v) {
        // A view with the same id is removed first, so each id shows at most once.
        removeLeftView(id);
        // Only true for the first left view; later ones go into the layout already in place.
        if (leftLayout.getParent() == null) {
            addView(leftLayout, indexOfChild(backView) + 1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        addMenuView(id, v, leftLayout);
    }

    public void removeLeftView(int id) {
        View v = leftLayout.findViewWithTag(id);
        if (v != null) leftLayout.removeView(v);
    }

    /** The list that a tap on the title takes back to its top. */
    public void setListView(final ListView list) {
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                list.setSelection(0);
            }
        });
    }

    public View getTitleView() {
        return titleView;
    }

    /** Sets a title cut to 12 characters and "...". */
    public void setTitleWithLength(String title) {
        // Up to 12 characters, and null, pass through; a 14-character title keeps its first 12 and
        // gets "...".
        setTitle(title != null && title.length() > 12 ? title.substring(0, 12) + "..." : title);
    }

    /** Shows or hides the line along the bottom (setDividerColor). */
    public void setDividerVisible(boolean visible) {
        dividerVisible = visible;
        invalidate();
    }

    /** Adds a menu showing this icon. */
    public void addMenu(int id, int drawableRes) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawableRes);
        icon.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
        addMenu(id, icon, false);
    }

    public void addMenu(int id, View v) {
        addMenu(id, v, false);
    }

    /** Adds a menu on the right (replacing one with the same id); a tap calls onMenuClick(id, v). */
    public void addMenu(int id, View v, boolean unused) {
        removeMenu(id);
        addMenuView(id, v, menuLayout);
    }

    public void removeMenu(int id) {
        View v = menuLayout.findViewWithTag(id);
        if (v != null) menuLayout.removeView(v);
    }
}
