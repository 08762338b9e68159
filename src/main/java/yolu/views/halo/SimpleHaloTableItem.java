/*
 * A one-row HaloTableItem with a title, optional subtitle, icon, badge and arrow. Its constructor
 * is private, so items are made through the nested builder. createItemView inflates a new row and
 * fills only the parts whose resource ids are positive. It keeps references to the row's views so
 * setBadgeVisible can change the badge later. The row's click passes the item id and getItemField
 * to the listener.
 */
package yolu.views.halo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import yolu.views.R;

public class SimpleHaloTableItem implements HaloTableItem {

    private String title;
    private int titleRes;
    private int id;
    private int backgroundRes;
    private int iconRes;
    private int badgeRes;
    private int subTitleRes;
    private boolean arrowVisible = false;
    /**
     * The badge shows by default once a positive badgeRes is set.
     */
    private boolean badgeVisible = true;

    /**
     * item选项icon
     */
    private ImageView iconView;
    /**
     * item选项标题
     */
    private TextView titleView;
    /**
     * 子标题或者提示
     */
    private TextView subTitleView;
    /**
     * 计数
     */
    private TextView countView;

    /**
     * item后箭头
     */
    private ImageView arrowView;
    /**
     * item标志"new..."
     */
    private ImageView badgeView;

    public interface OnHaloTableItemSelectListener {
        void onItemSelected(int id, Object tag);
    }

    /**
     * Protected so subclasses can read or replace it; it is read when a click happens.
     */
    protected OnHaloTableItemSelectListener listener;

    public SimpleHaloTableItem setBadge(int badgeRes) {
        this.badgeRes = badgeRes;
        return this;
    }

    public SimpleHaloTableItem hideArrow() {
        arrowVisible = false;
        return this;
    }

    /**
     * Updates the most recently built row at once, if there is one; otherwise the flag takes
     * effect when the row is built.
     */
    public SimpleHaloTableItem setBadgeVisible(boolean visible) {
        badgeVisible = visible;
        if (badgeView != null) {
            badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    private SimpleHaloTableItem(int id, int titleRes, int backgroundRes, int iconRes, int subTitleRes, OnHaloTableItemSelectListener listener) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.subTitleRes = subTitleRes;
        this.listener = listener;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public int getItemId(int positionInner) {
        return id;
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent, int positionInner) {
        final View view = inflater.inflate(R.layout.halo_item_table_simple, parent, false);
        iconView = (ImageView) view.findViewById(R.id.icon);
        titleView = (TextView) view.findViewById(R.id.title);
        subTitleView = (TextView) view.findViewById(R.id.sub_title);
        countView = (TextView) view.findViewById(R.id.count);
        arrowView = (ImageView) view.findViewById(R.id.arrow);
        badgeView = (ImageView) view.findViewById(R.id.badge);
        // A non-empty title string overrides titleRes because it is applied second.
        if (titleRes > 0) {
            titleView.setText(titleRes);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Subtitle and icon are only ever made visible here, never hidden, so without a resource
        // they keep the layout's default visibility.
        if (subTitleRes > 0) {
            subTitleView.setText(subTitleRes);
            subTitleView.setVisibility(View.VISIBLE);
        }
        // The badge is touched only when it has a resource and should show; otherwise it keeps the
        // layout's visibility.
        if (badgeRes > 0 && badgeVisible) {
            badgeView.setImageResource(badgeRes);
            badgeView.setVisibility(badgeVisible ? View.VISIBLE : View.GONE);
        }

        if (iconRes > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        }
        // The arrow is the only part whose visibility is set in both directions.
        if (arrowVisible) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(id, getItemField());
                }
            }
        });
        return view;
    }

    @Override
    public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItemField() {
        return null;
    }

    @Override
    public int getBackground() {
        return backgroundRes;
    }


    /**
     * Unset builder fields stay zero or null, which createItemView treats as absent parts. Badge
     * settings are applied to the built item, not to the builder.
     */
    public static class SimpleHaloTableItemBuilder {
        public SimpleHaloTableItemBuilder setId(int id) {
            this.id = id;
            return this;
        }

        public SimpleHaloTableItemBuilder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public SimpleHaloTableItemBuilder setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public SimpleHaloTableItemBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public SimpleHaloTableItemBuilder setSubTitleRes(int subTitleRes) {
            this.subTitleRes = subTitleRes;
            return this;
        }

        public SimpleHaloTableItemBuilder setListener(OnHaloTableItemSelectListener listener) {
            this.listener = listener;
            return this;
        }

        private int id;
        private int titleRes;
        private int backgroundRes;
        private int iconRes;
        private int subTitleRes;
        private OnHaloTableItemSelectListener listener;

        /**
         * Each call returns a new item, so one builder can produce several items that differ only
         * in fields changed between calls.
         */
        public SimpleHaloTableItem build() {
            return new SimpleHaloTableItem(id, titleRes, backgroundRes, iconRes, subTitleRes, listener);
        }


    }
}
