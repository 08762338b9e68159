/*
 * Shows a profile row listing companies, each with a people count, as a nested table of text rows.
 * createItemView rebuilds the nested table from the companies list on every call and registers
 * this item as listener of each row. A tap on a row arrives in onItemSelect, which opens the
 * contact list for that company and the stored user.
 */
package yolu.weirenmai.ui.table;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;
import butterknife.Views;

import java.util.List;

import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.ContactActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.Wrms;
import yolu.weirenmai.model.CompanyCount;

/**
 *  好友分布item
 */
public class HaloFriendDistributionProfileTableItem implements HaloTableItem,HaloTextTableItem.OnHaloTableItemSelectListener{

    @InjectView(R.id.layout_contact)
    HaloTableView layoutContact;

    private List<CompanyCount> companies;
    private long userId;

    public HaloFriendDistributionProfileTableItem(List<CompanyCount> companies,long userId){
        this.companies=companies;
        this.userId=userId;
    }

    @Override
    public int getItemId(int i) {
        return 0;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        View view=layoutInflater.inflate(R.layout.item_friend_distribute_profile,viewGroup,false);
        Views.inject(this,view);
        // Empties the nested table before the rows are rebuilt from companies.
        layoutContact.clear();
        HaloTextTableItem item=null;
        for (CompanyCount company : companies) {
            // The company id becomes the row id and comes back as i in onItemSelect.
            HaloTextTableItem textItem = new HaloTextTableItem(company.getId(), null, company.getCompany(), null
                    , viewGroup.getContext().getString(R.string.profile_people_count, company.getCount())
                    , View.GONE
                    , this);
            item=textItem;
            layoutContact.addItem(textItem);
        }
        // the last row has no divider
        if(null!=item)
            item.removeLine();
        // Called after every row is added and the last divider removed, so the table draws the
        // final list.
        layoutContact.refresh();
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

    @Override
    public void onItemSelect(int i, Object o) {
        Intent intent=new Intent(layoutContact.getContext(),ContactActivity.class);
        intent.putExtra("activityTitle", String.valueOf(o));
        intent.putExtra("activityType", Wrms.ActivityType.COMPANY_CONTACT.getId());
        intent.putExtra("feedId", (long)i);
        intent.putExtra("uid", userId);
        layoutContact.getContext().startActivity(intent);
    }
}
