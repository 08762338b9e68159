/*
 * Screen for renaming a group chat room, started with the room id and current name as extras.
 * onCreate exits at once when the id is missing, then prepares an input capped at 15 characters
 * whose clear icon shows only while there is text. The Save menu item checks the name and calls
 * renameChatRoom. On success it hands the new name back as the "name" extra and sends a
 * "change_name" notice to the room over the IM service.
 */
package yolu.weirenmai.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.Views;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.model.PersonalMessage;
import yolu.weirenmai.utils.WrmViewUtils;

public class ChangeChatRoomNameActivity extends WrmScrollableActivity {
    long roomId;
    String originalName;

    @InjectView(R.id.name_del_icon)
    View nameDelIcon;
    @InjectView(R.id.name)
    EditText newNameText;

    private HaloProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A zero id means the caller gave no room, so the screen closes before inflating any
        // layout.
        roomId = getIntent().getLongExtra("id", 0);
        if (roomId == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_change_chat_name);

        Views.inject(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.change_groupchat_name);

        nameDelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newNameText.setText("");
            }
        });

        originalName = getIntent().getStringExtra("name");

        // Limits typed input to 15 characters.
        newNameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        newNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon visible only while the field has text, so an empty name
                // offers nothing to clear.
                if (s.length() > 0) {
                    nameDelIcon.setVisibility(View.VISIBLE);
                } else {
                    nameDelIcon.setVisibility(View.GONE);
                }
            }
        });

        // The watcher is attached before this setText, so the icon's first visibility already
        // matches the prefilled name.
        newNameText.setText(originalName);
        // Places the cursor after the prefilled name so typing appends to it.
        newNameText.setSelection(newNameText.getText().length());

        progressDialog = new HaloProgressDialog(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the single Save action, always shown in the action bar, which onOptionsItemSelected
        // handles below.
        menu.add(R.string.save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes without a result. Every other item is treated as Save.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        final String newName = newNameText.getText().toString();
        if (!TextUtils.isEmpty(newName)) {
            // An unchanged name closes with no request and no result set. The caller then gets the
            // default cancelled result and ignores it.
            if (newName.equals(originalName)) {
                finish();
            } else {
                progressDialog.show();
                getSession().getMessageManager().renameChatRoom(roomId, newName, new WrmRequestListener<Boolean>() {
                    @Override
                    public void onResult(Boolean result, WrmError error) {
                        progressDialog.dismiss();
                        if (result) {
                            Intent data = new Intent();
                            data.putExtra("name", newName);
                            // The "name" extra is what ChatRoomInfoActivity.onActivityResult reads
                            // to update its label.
                            setResult(RESULT_OK, data);
                            finish();

                            //try send a notice to im
                            String title = getSession().getProfileManager().getBasicInfo().getName();
                            long fromId = getSession().getProfileManager().getBasicInfo().getUid();
                            String messageId = getSession().getMessageManager().generateMessageId();
                            PersonalMessage message = getSession().getImService().createNotifyMessage(messageId, roomId, fromId, title);
                            getSession().getImService().sendNotifyAction(roomId, message, "change_name", null, null, newName);
                        }
                    }
                });
            }
        } else {
            WrmViewUtils.showCenterToast(this, getString(R.string.groupchat_name_error));
            // An empty name shows a toast and returns false, leaving the screen open.
            return false;
        }
        return true;
    }
}
