/*
 * Builds a profile row for one education entry: the school, a "major, department, degree" line, a
 * date range with its length, and an optional description. createItemView inflates the layout,
 * binds the view fields through Views.inject and formats the dates from the ProfileEducation. It
 * shows an edit icon only when userId is the signed-in user. hideDivider and showDivider store the
 * divider state for later builds and update an existing view at once.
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
import yolu.weirenmai.model.Degree;
import yolu.weirenmai.model.ProfileEducation;
import yolu.weirenmai.ui.OnSingleClickListener;

/**
 *  教育经历item
 */
public class HaloEducationTableItem implements HaloTableItem {

    @InjectView(R.id.ic_edit)
    ImageView icEdit;
    @InjectView(R.id.divider)
    View divider;
    @InjectView(R.id.org)
    TextView schoolView;
    @InjectView(R.id.title)
    TextView majorView;
    @InjectView(R.id.year)
    TextView yearView;

    @InjectView(R.id.desc)
    TextView descView;

    private HaloTextTableItem textItem;
    private ProfileEducation education;
    /**
     * Read on each createItemView, so calling hideDivider before the view exists still takes
     * effect.
     */
    private boolean dividerVisible=true;
    private long userId;

    public HaloEducationTableItem(ProfileEducation education,long userId){
        this.education=education;
        this.userId=userId;
    }

    @Override
    public int getItemId(int i) {
        return 0;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        View view=layoutInflater.inflate(R.layout.item_occupation_education,viewGroup,false);
        Views.inject(this,view);
        Context context=viewGroup.getContext();

        String year = null;
        String yearAttr = null;
        String degree = null;

        // Dates are shown only when the start year and month are set and the entry either has both
        // end values or is marked not ended; otherwise year and yearAttr stay null.
        if (0 != education.getStartYear() && 0 != education.getStartMonth() && (0 != education.getEndYear() && 0 != education.getEndMonth() || education.isNotEnd())) {
            String endYear = context.getString(R.string.not_end);//显示到现在
            if (!education.isNotEnd()) {
                endYear = context.getString(R.string.year_month, education.getEndYear(), education.getEndMonth());
            }
            year = context.getString(R.string.year_month,
                    education.getStartYear(), education.getStartMonth()) + " - " + endYear;

            int attrYear, attrMonth;
            if (education.isNotEnd()) {
                //现在时间
                Calendar calendar = Calendar.getInstance();
                attrYear = calendar.get(Calendar.YEAR) - education.getStartYear();
                // Calendar.MONTH counts from 0, hence the +1 before subtracting the start month.
                attrMonth = calendar.get(Calendar.MONTH) + 1 - education.getStartMonth();

            } else {
                attrYear = education.getEndYear() - education.getStartYear();
                attrMonth = education.getEndMonth() - education.getStartMonth();
            }

            // Borrows a year when the month difference is negative: 2010/9 to 2014/6 gives 4 and
            // -3, which becomes 3 years 9 months.
            if (attrMonth < 0) {
                attrMonth += 12;
                attrYear--;
            }
            // A range inside one month, e.g. 2014/3 to 2014/3, would read as zero, so it is shown
            // as one month.
            if (0 == attrYear && 0 == attrMonth) {
                attrMonth = 1;
            }
            // Zero parts are left out, e.g. 3 years 0 months prints only the year part; a
            // non-empty result is wrapped in parentheses.
            String fAttrYear = attrYear > 0 ? context.getString(R.string.year_count, attrYear):"";
            String fAttrMonth = attrMonth > 0 ? context.getString(R.string.month_count, attrMonth):"";
            String attr = fAttrYear + fAttrMonth;
            if(!TextUtils.isEmpty(attr)){yearAttr = String.format("(%s)", attr);}
        }

        String schoolSuffix = StringUtils.join("  ", year, yearAttr);

        // A degree code of 0 adds no degree label.
        if(education.getDegree()!=0){degree = Degree.fromCode(education.getDegree()).getLabel();}
        String majorSuffix = StringUtils.join(", ", education.getMajor(), education.getDepartment(), degree);

        schoolView.setText(education.getSchool());
        majorView.setText(majorSuffix);
        yearView.setText(schoolSuffix);
        if(!TextUtils.isEmpty(education.getDesc())){
            descView.setText(education.getDesc());
            descView.setVisibility(View.VISIBLE);
        }else{
            descView.setVisibility(View.GONE);

        }

        // Only the profile owner sees the edit icon. Tapping it opens the background editor with
        // type 1 and the whole education entry.
        if(WrmApplication.from(viewGroup.getContext()).getSession().isCurrentUid(userId)){
            icEdit.setVisibility(View.VISIBLE);
            icEdit.setOnClickListener(new OnSingleClickListener(){
                @Override
                public void onSingleClick(View view) {
                    Intent intent = new Intent(context, ProfileEditBackgroundActivity.class);
                    intent.putExtra("type", 1);//背景类型（1.教育背景）
                    intent.putExtra("content", education);
                    context.startActivity(intent);
                }
            });
        }else{
            icEdit.setVisibility(View.GONE);

        }
        // Applies the state stored by hideDivider or showDivider, which may have been set before
        // this view existed.
        divider.setVisibility(dividerVisible?View.VISIBLE:View.GONE);
        return view;
    }

    @Override
    public View createHeaderView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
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

    /**
     * 隐藏分割线
     */
    public void hideDivider(){
        // divider stays null until createItemView injects the views, so before that only the flag
        // changes.
        dividerVisible=false;
        if(divider!=null){
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * 显示分割线
     */
    public void showDivider(){
        dividerVisible=true;
        if(divider!=null){
            divider.setVisibility(View.VISIBLE);
        }
    }
}
