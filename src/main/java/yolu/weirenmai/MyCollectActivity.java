/*
 * Shows the user's collected items in two swipeable tabs, each a MyCollectFragment created with
 * type 0 or 1, with a tab strip bound to the pager. onCreate builds the titles before creating the
 * adapter, because the adapter reads them for both the tab count and the labels.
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
import yolu.weirenmai.fragment.MyCollectFragment;

public class MyCollectActivity extends WrmActivity {

   @InjectView(R.id.indicator) TabPageIndicator indicator;
   @InjectView(R.id.pager) ViewPager viewPager;

   private TabAdapter tabAdapter;
   private String[] titles = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_my_contact);
        Views.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.user_collect));

        // Order matters here: index 0 titles the type-0 fragment and index 1 titles the type-1
        // fragment in getItem.
        titles = new String[]{getString(R.string.collect_feed),getString(R.string.collect_secret)};

        tabAdapter = new TabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabAdapter);
        // A limit of 2 keeps both pages alive while switching tabs, so neither fragment is
        // rebuilt.
        viewPager.setOffscreenPageLimit(2);
        indicator.setViewPager(viewPager);

        // Turns off Umeng's automatic activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
    }

    class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MyCollectFragment fragment=null;
            switch (position) {
                case 0:
                    fragment = MyCollectFragment.newInstance(0);
                    break;
                case 1:
                    fragment = MyCollectFragment.newInstance(1);
                    break;
                default:
                    // Any position beyond the two titles falls back to type 0.
                    fragment = MyCollectFragment.newInstance(0);
                    break;

            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MyCollectActivity.this.titles[position];
        }

        @Override
        public int getCount() {
            return MyCollectActivity.this.titles.length;
        }
    }
}
