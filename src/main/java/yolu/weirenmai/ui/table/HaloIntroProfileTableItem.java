/*
 * Shows a profile introduction row. Its edit icon is visible only when userId is the session's
 * current user, and its is_completed text shows only while the intro is marked incomplete. Views
 * are bound by Views.inject in createItemView, and tapping the icon opens ProfileEditIntroActivity
 * with the intro and the completion flag.
 */
package yolu.weirenmai.ui.table;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.ProfileEditIntroActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApplication;

public class HaloIntroProfileTableItem implements HaloTableItem {

    @InjectView(R.id.ic_edit)
    ImageView icEdit;
    @InjectView(R.id.intro)
    TextView introText;
    @InjectView(R.id.is_completed)
    TextView isCompletedTxt;

    private String intro;
    private long userId;
    private boolean completed;
    private Context context;

    public HaloIntroProfileTableItem(String text, long userId) {
        // Defaults to complete, which keeps the is_completed text hidden.
        this(text, userId, true);
    }

    public HaloIntroProfileTableItem(String text, long userId, boolean complete) {
        this.intro = text;
        this.userId = userId;
        completed = complete;
    }

    /**
     * Calls updateCompletedVisibility directly, so it must only be called after createItemView has
     * bound isCompletedTxt.
     */
    public void setCompleted(boolean complete) {
        completed = complete;
        updateCompletedVisibility();
    }

    @Override
    public int getItemId(int position) {
        return 0;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup container, int position) {
        final View itemView = layoutInflater.inflate(R.layout.item_intro, container, false);
        // Binding through the generated injector also routes ic_edit clicks to onEditClick.
        Views.inject(this, itemView);
        // Stored for onEditClick, which starts the edit activity from this context.
        context = container.getContext();
        introText.setText(intro);

        if (WrmApplication.from(container.getContext())
                .getSession().isCurrentUid(userId)) {
            icEdit.setVisibility(View.VISIBLE);
        } else {
            icEdit.setVisibility(View.GONE);
        }

        updateCompletedVisibility();

        return itemView;

    }

    @Override
    public View createHeaderView(LayoutInflater layoutInflater, ViewGroup container) {
        return null;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getBackground() {
        return 0;
    }

    @Override
    public Object getItemField() {
        return null;
    }

    private void updateCompletedVisibility() {
        isCompletedTxt.setVisibility(completed ? View.GONE : View.VISIBLE);
    }


    @OnClick(R.id.ic_edit)
    void onEditClick(View itemView) {
        Intent intent = new Intent(context, ProfileEditIntroActivity.class);
        // Sends the values given to the constructor or setCompleted under the keys "intro" and
        // "complete", not the text shown in introText.
        intent.putExtra("intro", intro);
        intent.putExtra("complete", completed);
        context.startActivity(intent);
    }


}
