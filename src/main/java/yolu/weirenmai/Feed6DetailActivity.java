/*
 * Reads the user map and relation list from the intent, falling back to an empty map, and keeps
 * only relations whose uid and added uid are both keys of the map. RelationAdapter then binds each
 * row with the whole map and its relation, which is why the map is kept in a field past onCreate.
 */
package yolu.weirenmai;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.model.AddedUserInfo;
import yolu.weirenmai.model.Relation;
import yolu.weirenmai.ui.feed.Feed6Item1;

/**
 * Lists every relation of a feed card where several connections were added: one Feed6Item1 row
 * per relation, from the "map" (uid to user) and "relationList" extras that FeedFragment sends.
 */
public class Feed6DetailActivity extends WrmActivity {

    /**
     * Read by the adapter's getView; never null once onCreate has run.
     */
    private Map<Long, AddedUserInfo> users;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed6_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.feed6_detail_title));

        // Without the extra the map is empty, and every relation is then filtered out.
        users = (Map<Long, AddedUserInfo>) getIntent().getSerializableExtra("map");
        if (users == null) {
            users = new HashMap<Long, AddedUserInfo>();
        }
        List<Relation> relations = new ArrayList<Relation>();
        List<Relation> list = (List<Relation>) getIntent().getSerializableExtra("relationList");
        if (list != null) {
            // Feed6Item1 needs both users of a relation.
            for (Relation relation : list) {
                // Example: a relation from uid 1 to added uid 2 is kept with keys {1, 2, 3} and
                // dropped with {1, 3}.
                if (users.containsKey(relation.getUid()) && users.containsKey(relation.getAddedUid())) {
                    relations.add(relation);
                }
            }
        }

        RelationAdapter adapter = new RelationAdapter();
        adapter.setItems(relations);
        ((ListView) findViewById(R.id.relation_list)).setAdapter(adapter);
    }

    private class RelationAdapter extends WrmBaseAdapter<Relation> {

        RelationAdapter() {
            super(Feed6DetailActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a Feed6Item1 is reused; any other view is replaced by a new one.
            Feed6Item1 item = convertView instanceof Feed6Item1 ? (Feed6Item1) convertView
                    : new Feed6Item1(context);
            item.bindRelation(users, items.get(position));
            return item;
        }
    }
}
