package yolu.weirenmai;

import android.content.Intent;
import android.os.Bundle;

import yolu.weirenmai.core.WrmActivity;

/**
 * Opens a chat from the "type", "uid", "name" and "pic" extras: type 1 is the one-to-one chat with
 * user uid (pic is the peer's avatar), type 2 the room uid, already joined. It hands on to
 * ChatActivity and closes.
 */
public class ImActivity extends WrmActivity {

    private static final int TYPE_CHAT = 1;
    private static final int TYPE_GROUP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", TYPE_CHAT);
        long uid = intent.getLongExtra("uid", 0);
        String name = intent.getStringExtra("name");
        if (uid != 0) {
            if (type == TYPE_GROUP) {
                startActivity(ChatActivity.createGroupIntent(this, uid, name, null, false));
            } else {
                startActivity(ChatActivity.createIntent(this, uid, name, intent.getStringExtra("pic"), null));
            }
        }
        finish();
    }
}
