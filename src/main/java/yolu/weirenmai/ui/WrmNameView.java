package yolu.weirenmai.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yolu.tools.utils.DimenUtils;
import yolu.weirenmai.R;

/**
 * One line with a user's name followed by the user's badges (VIP, Weibo verified, head hunter),
 * the influence figure and an optional grey reason text. Badges and texts that do not apply are
 * GONE.
 */
public class WrmNameView extends LinearLayout {

    /**
     * Role value of a head hunter.
     */
    private static final int ROLE_HUNTER = 1;

    private TextView nameView;
    private ImageView vipView;
    private ImageView weiboView;
    private ImageView hunterView;
    private TextView influenceView;
    private TextView reasonView;

    public WrmNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        nameView = createText(context, R.color.text1, 16);
        addView(nameView);

        vipView = createBadge(context, R.color.text8);
        weiboView = createBadge(context, R.color.text9);
        weiboView.setContentDescription(context.getString(R.string.weibo_v_label));
        hunterView = createBadge(context, R.color.text7);

        influenceView = createText(context, R.color.text2, 12);
        influenceView.setPadding(DimenUtils.dpToPx(context, 4.0F), 0, 0, 0);
        influenceView.setVisibility(View.GONE);
        addView(influenceView);

        reasonView = createText(context, R.color.text2, 12);
        reasonView.setPadding(DimenUtils.dpToPx(context, 6.0F), 0, 0, 0);
        reasonView.setVisibility(View.GONE);
        addView(reasonView);
    }

    private TextView createText(Context context, int colorRes, int sizeSp) {
        TextView text = new TextView(context);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(context.getResources().getColor(colorRes));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return text;
    }

    private ImageView createBadge(Context context, int colorRes) {
        int size = DimenUtils.dpToPx(context, 14.0F);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(context.getResources().getColor(colorRes));
        shape.setSize(size, size);

        ImageView badge = new ImageView(context);
        badge.setImageDrawable(shape);
        badge.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = DimenUtils.dpToPx(context, 4.0F);
        addView(badge, params);
        return badge;
    }

    /**
     * Shows a plain name with no badges, influence or reason.
     */
    public void setName(String name) {
        nameView.setText(name);
        vipView.setVisibility(View.GONE);
        weiboView.setVisibility(View.GONE);
        hunterView.setVisibility(View.GONE);
        influenceView.setVisibility(View.GONE);
        reasonView.setVisibility(View.GONE);
    }

    /**
     * Shows the user's name and badges. currentUid is the viewer's own uid; the view looks the
     * same whoever views it. An influence of 0 or less and an empty reason are not shown.
     */
    public void setUserInfo(long currentUid, long uid, String name, boolean vip, boolean weiboVerified,
            int influence, int role, String reason) {
        nameView.setText(name);
        vipView.setVisibility(vip ? View.VISIBLE : View.GONE);
        weiboView.setVisibility(weiboVerified ? View.VISIBLE : View.GONE);
        hunterView.setVisibility(role == ROLE_HUNTER ? View.VISIBLE : View.GONE);
        if (influence > 0) {
            influenceView.setText(getContext().getString(R.string.affect_count, influence));
            influenceView.setVisibility(View.VISIBLE);
        } else {
            influenceView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(reason)) {
            reasonView.setText(reason);
            reasonView.setVisibility(View.VISIBLE);
        } else {
            reasonView.setVisibility(View.GONE);
        }
    }
}
