/*
 * Shows a two-tab contact search screen. onCreate inflates the layout, binds indicator and
 * viewPager, then attaches a TabAdapter to the pager and the pager to the indicator. The adapter
 * builds an AddContactFragment for each page and reads titles and page count from tabTitles, so
 * tabTitles must be filled before the pager queries the adapter.
 */
package yolu.weirenmai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import com.viewpagerindicator.TabPageIndicator;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.event.IgnoreShowFeedEvent;
import yolu.weirenmai.fragment.AddContactFragment;

public class SearchMyContactActivity extends WrmActivity {
    @InjectView(R.id.indicator) TabPageIndicator indicator;
    @InjectView(R.id.pager) ViewPager viewPager;

    private String[] tabTitles = null;
    private TabAdapter pagerAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_my_contact);
        // Must follow setContentView, because the views are looked up in the inflated layout;
        // called before it, indicator and viewPager would not be found.
        Views.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.search_contact));
        // The array length (2) becomes getCount, so a new tab needs both a title here and a case
        // in getItem.
        tabTitles = new String[] { getString(R.string.sina_weibo),getString(R.string.address_list)};
        pagerAdapter = new TabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        indicator.setViewPager(viewPager);

        MobclickAgent.openActivityDurationTrack(false);
        getEventBus().post(new IgnoreShowFeedEvent(2));
    }


    class TabAdapter extends FragmentPagerAdapter {


        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            switch (position){
                case 0://新浪微博
                    return AddContactFragment.newInstance(0);
                case 1://通讯录
                    return AddContactFragment.newInstance(1);
                // Any position above 1 falls back to the same fragment as page 0.
                default:
                    return AddContactFragment.newInstance(0);
            }
        }

        @Override public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override public int getCount() {
            return tabTitles.length;
        }

    }
}
