// Small replacement for the bga-titlebar library (BGATitleBar), written for this app.
package cn.bingoogolapple.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with a left item, a centred title and two right items. Texts, icons, colours and
 * sizes come from optional bgatitlebar_* layout attributes; clicks go to the Delegate.
 */
public class BGATitleBar extends RelativeLayout implements View.OnClickListener {

    public interface Delegate {
        void onClickLeftCtv();

        void onClickTitleCtv();

        void onClickRightCtv();

        void onClickRightSecondaryCtv();
    }

    private final TextView mLeft, mTitle, mRight, mRightSecondary;
    private Delegate mDelegate;

    public BGATitleBar(Context context) {
        this(context, null);
    }

    public BGATitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * d);
        setMinimumHeight((int) (48 * d));

        int sideColor = color(context, attrs, "bgatitlebar_leftAndRightTextColor", Color.WHITE);
        float sideSize = size(context, attrs, "bgatitlebar_leftAndRightTextSize", 14 * getResources().getDisplayMetrics().scaledDensity);
        mLeft = item(context, attrs, "bgatitlebar_leftText", "bgatitlebar_leftDrawable", sideColor, sideSize, pad);
        mRight = item(context, attrs, "bgatitlebar_rightText", "bgatitlebar_rightDrawable", sideColor, sideSize, pad);
        mRightSecondary = item(context, attrs, "bgatitlebar_rightSecondaryText", "bgatitlebar_rightSecondaryDrawable", sideColor, sideSize, pad);
        mTitle = item(context, attrs, "bgatitlebar_titleText", null,
                color(context, attrs, "bgatitlebar_titleTextColor", Color.WHITE),
                size(context, attrs, "bgatitlebar_titleTextSize", 17 * getResources().getDisplayMetrics().scaledDensity), pad);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setMaxWidth((int) (200 * d));

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(mLeft, lp);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mTitle, lp);
        LinearLayout right = new LinearLayout(context);
        right.addView(mRightSecondary, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        right.addView(mRight, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(right, lp);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (mDelegate == null) return;
        if (v == mLeft) mDelegate.onClickLeftCtv();
        else if (v == mTitle) mDelegate.onClickTitleCtv();
        else if (v == mRight) mDelegate.onClickRightCtv();
        else if (v == mRightSecondary) mDelegate.onClickRightSecondaryCtv();
    }

    /** One clickable text item; hidden when it has neither text nor icon. */
    private TextView item(Context c, AttributeSet attrs, String textAttr, String drawableAttr, int color, float px, int pad) {
        // Each item is a plain TextView, so it carries no checked state, whereas the library's
        // items are checked text views (the Ctv in the delegate's method names).
        TextView tv = new TextView(c);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, 0, pad, 0);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        CharSequence text = null;
        Drawable icon = null;
        TypedArray a = attr(c, attrs, textAttr);
        if (a != null) {
            text = a.getText(0);
            a.recycle();
        }
        if (drawableAttr != null && (a = attr(c, attrs, drawableAttr)) != null) {
            icon = a.getDrawable(0);
            a.recycle();
        }
        tv.setText(text);
        if (icon != null) tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        tv.setCompoundDrawablePadding(pad / 3);
        tv.setVisibility(TextUtils.isEmpty(text) && icon == null && drawableAttr != null ? GONE : VISIBLE);
        tv.setOnClickListener(this);
        return tv;
    }

    private static int color(Context c, AttributeSet attrs, String name, int def) {
        TypedArray a = attr(c, attrs, name);
        if (a == null) return def;
        int v = a.getColor(0, def);
        a.recycle();
        return v;
    }

    private static float size(Context c, AttributeSet attrs, String name, float def) {
        TypedArray a = attr(c, attrs, name);
        if (a == null) return def;
        float v = a.getDimension(0, def);
        a.recycle();
        return v;
    }

    /** Looks up a custom attribute by its name in the layout, or null when the layout does not set it. */
    private static TypedArray attr(Context c, AttributeSet attrs, String name) {
        // Only attributes written on the tag itself are found, matched by name whatever their
        // namespace, so values set through a style or theme are missed, unlike the library, which
        // reads its declared attributes through obtainStyledAttributes with its styleable array.
        if (attrs == null) return null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            int id = attrs.getAttributeNameResource(i);
            if (id != 0 && name.equals(attrs.getAttributeName(i)))
                return c.obtainStyledAttributes(attrs, new int[]{id});
        }
        return null;
    }
}
