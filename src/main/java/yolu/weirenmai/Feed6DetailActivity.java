package yolu.weirenmai;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.model.AddedUserInfo;
import yolu.weirenmai.model.Relation;
import yolu.weirenmai.ui.feed.Feed6Item1;

/**
 * Lists every relation of a feed card where several connections were added: one Feed6Item1 row
 * per relation, from the "map" (uid to user) and "relationList" extras that FeedFragment sends.
 */
public class Feed6DetailActivity extends WrmActivity {

    private Map<Long, AddedUserInfo> users;
    private List<Relation> relations;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed6_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.feed6_detail_title));

        users = (Map<Long, AddedUserInfo>) getIntent().getSerializableExtra("map");
        if (users == null) {
            users = new HashMap<Long, AddedUserInfo>();
        }
        relations = new ArrayList<Relation>();
        List<Relation> list = (List<Relation>) getIntent().getSerializableExtra("relationList");
        if (list != null) {
            // Feed6Item1 needs both users of a relation.
            for (Relation relation : list) {
                if (users.containsKey(relation.getUid()) && users.containsKey(relation.getAddedUid())) {
                    relations.add(relation);
                }
            }
        }

        ((ListView) findViewById(R.id.relation_list)).setAdapter(new RelationAdapter());
    }

    private class RelationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return relations.size();
        }

        @Override
        public Relation getItem(int position) {
            return relations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Feed6Item1 item = convertView instanceof Feed6Item1 ? (Feed6Item1) convertView
                    : new Feed6Item1(Feed6DetailActivity.this);
            item.bindRelation(users, getItem(position));
            return item;
        }
    }
}
