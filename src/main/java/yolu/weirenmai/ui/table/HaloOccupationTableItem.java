/*
 * Renders one occupation entry of a profile: the company, the title with location, a date range
 * with a computed length, and an optional description. createItemView binds views through
 * Views.inject and formats the strings from ProfileOccupation. It shows an edit icon only for the
 * session's current user, and the icon opens ProfileEditBackgroundActivity with the occupation.
 * Divider visibility is kept in dividerVisible, so hideDivider and showDivider work both before
 * and after the view exists.
 */
package yolu.weirenmai.ui.table;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import java.util.Calendar;

import yolu.tools.utils.StringUtils;
import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.ProfileEditBackgroundActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.model.ProfileOccupation;

public class HaloOccupationTableItem implements HaloTableItem{

    @InjectView(R.id.ic_edit)
    ImageView icEdit;
    @InjectView(R.id.divider)
    View divider;
    @InjectView(R.id.org)
    TextView orgView;
    @InjectView(R.id.title)
    TextView titleView;
    @InjectView(R.id.year)
    TextView yearView;
    @InjectView(R.id.desc)
    TextView descView;

    private HaloTextTableItem textItem;
    private ProfileOccupation occupation;
    private long userId;
    /**
     * Remembered so that a divider change made before createItemView is applied when the view is
     * built.
     */
    private boolean dividerVisible = true;

    public HaloOccupationTableItem(ProfileOccupation occupation, long userID) {
        this.occupation = occupation;
        this.userId = userID;
    }

    @Override
    public int getItemId(int position) {
        return 0;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup container, int position) {
        final View view = layoutInflater.inflate(R.layout.item_occupation_education, container, false);
        Views.inject(this, view);
        final Context context = container.getContext();
        // A null location, or one whose string form is empty, becomes null before the join with
        // the title.
        String location = occupation.getLocation() != null && !TextUtils.isEmpty(occupation.getLocation().toString()) ?
                occupation.getLocation().toString() : null;
        String orgTitle = StringUtils.join("  ", occupation.getTitle(), location);
        // A range is shown only when the start year and month are set and either the end year and
        // month are set or the entry is not ended. In the not-ended case the end shows the not_end
        // string.
        String duration = occupation.getStartYear() != 0 && occupation.getStartMonth() != 0 &&
                (occupation.getEndYear() != 0 && occupation.getEndMonth() != 0 || occupation.isNotEnd()) ?
                context.getString(R.string.year_month, occupation.getStartYear(), occupation.getStartMonth()) + " - " +
                        (occupation.isNotEnd() ? context.getString(R.string.not_end) : context.getString(R.string.year_month,
                                occupation.getEndYear(), occupation.getEndMonth())) : null;
        String durationCompute = null;
        // The length counts the start and end months inclusively, hence the ++month. For example,
        // 2015/3 to 2017/1 gives year 2 and month -2; ++ makes -1, which wraps to 1 year 11
        // months. Likewise 2015/1 to 2015/12 gives 11; ++ makes 12, which carries to 1 year 0
        // months.
        if (occupation.getStartYear() != 0 && occupation.getStartMonth() != 0 &&
                (occupation.getEndYear() != 0 && occupation.getEndMonth() != 0 || occupation.isNotEnd())) {
            int year;
            int month;
            if (occupation.isNotEnd()) {
                // For an ongoing entry the current date is the end; Calendar.MONTH is zero-based,
                // hence the + 1.
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR) - occupation.getStartYear();
                month = calendar.get(Calendar.MONTH) + 1 - occupation.getStartMonth();
            } else {
                year = occupation.getEndYear() - occupation.getStartYear();
                month = (occupation.getEndMonth() - occupation.getStartMonth());
            }
            if (++month < 0) {
                month += 12;
                year -= 1;
            } else if (month >= 12) {
                month -= 12;
                year += 1;
            }
            // Only a zero year with a raw month difference of -1 lands here, and it is raised to
            // one month.
            if (year == 0 && month == 0) {
                month++;
            }
            String yearDuration = year > 0 ? context.getString(R.string.year_count, year) : "";
            // Years are omitted when below one. Month is always in 0..11 here, and the month part
            // is omitted when it is 0.
            String monthDuration = month > 0 ? context.getString(R.string.month_count, month) : "";
            String composedText = yearDuration + monthDuration;
            // The composed text is empty when year is not positive and month is 0, and then no
            // length is shown.
            if (!TextUtils.isEmpty(composedText)) {
                durationCompute = String.format("(%s)", composedText);
            }
        }
        String yearMonth = StringUtils.join("  ", duration, durationCompute);


        orgView.setText(occupation.getCompany());
        titleView.setText(orgTitle);
        yearView.setText(yearMonth);
        if (!TextUtils.isEmpty(occupation.getDesc())) {
            descView.setText(occupation.getDesc());
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        if (WrmApplication.from(container.getContext())
                .getSession().isCurrentUid(userId)) {
            icEdit.setVisibility(View.VISIBLE);
            icEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProfileEditBackgroundActivity.class);
                    // Type 0 is sent with the occupation object, under the keys "type" and
                    // "content".
                    intent.putExtra("type", 0);
                    intent.putExtra("content", occupation);
                    context.startActivity(intent);

                }
            });

        } else {
            icEdit.setVisibility(View.GONE);
        }

        divider.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);


        return view;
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

    public void hideDivider() {
        dividerVisible = false;
        // The null check covers calls made before createItemView has bound the view; the flag
        // still applies when the view is built.
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }

    public void showDivider() {
        dividerVisible = true;
        if (divider != null) {
            divider.setVisibility(View.VISIBLE);
        }
    }

}
