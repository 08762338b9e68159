/*
 * A menu entry that draws a profile row from a BasicInfo and a completeness value: photo, name,
 * influence, title, organisation and completeness percentage. updateProfile swaps the data, which
 * shows up only in rows built by later createView calls.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import yolu.weirenmai.R;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.utils.WrmImageViewUtils;

public class WrmMenuProfileItem extends WrmMenuItem {
     private BasicInfo info;
     private int completeness;

     public WrmMenuProfileItem(int groupId, int itemId, BasicInfo info, int completeness) {
          // Title and icon are null and the entry is not checkable, since the row's content comes
          // entirely from info.
          super(groupId, itemId, null, null, false);
          this.info = info;
          this.completeness = completeness;
     }

     /**
      * Views already returned by createView are not refreshed; a new call is needed to show the
      * new data.
      */
     public void updateProfile(BasicInfo info, int completeness){
          this.info = info;
          this.completeness = completeness;
     }

     @Override
     public View createView(Context context, ViewGroup parent) {
          // With no info there is nothing to draw, so null is returned, as in the base class.
          if (info == null) {
               return null;
          }
          LayoutInflater inflater = LayoutInflater.from(context);
          View view = inflater.inflate(R.layout.item_menu_profile, parent, false);
          ImageView photoView = (ImageView) view.findViewById(R.id.photo);
          WrmNameView nameView = (WrmNameView) view.findViewById(R.id.name_view);
          TextView influenceView = (TextView)view.findViewById(R.id.influence_view);
          TextView titleView = (TextView)view.findViewById(R.id.title);
          TextView orgView = (TextView) view.findViewById(R.id.org);
          TextView profilePercentView = (TextView)view.findViewById(R.id.profile_percent);

          // When the thumbnail is empty, photoView keeps whatever image the layout gives it.
          if (!TextUtils.isEmpty(info.getPictureThumbnail())) {
               ImageLoader.getInstance().displayImage(info.getPictureThumbnail(), photoView, WrmImageViewUtils.avatarOptions);
          }
          // For VIP or Weibo-verified users, influence goes in the separate influenceView and 0 is
          // passed to the name view. For everyone else, influence is passed to the name view and
          // influenceView stays hidden.
          if (info.isVip() || info.isWeiboVerified()) {
               nameView.setUserInfo(info.getUid(), info.getUid(), info.getName(), info.isVip(), info.isWeiboVerified(), 0, info.getRole(), null);
               // A zero influence hides the line instead of showing a count of 0.
               if (info.getInfluence() != 0) {
                    influenceView.setVisibility(View.VISIBLE);
                    influenceView.setText(context.getResources().getString(R.string.affect_count, info.getInfluence()));
               } else {
                    influenceView.setVisibility(View.GONE);
               }
          } else {
               nameView.setUserInfo(info.getUid(), info.getUid(), info.getName(), info.isVip(), info.isWeiboVerified(), info.getInfluence(), info.getRole(), null);
               influenceView.setVisibility(View.GONE);
          }
          titleView.setVisibility(TextUtils.isEmpty(info.getTitle()) ? View.GONE : View.VISIBLE);
          titleView.setText(info.getTitle());
          orgView.setText(info.getOrg());
          // The raw completeness value is formatted into R.string.completeness; for example, 80 is
          // passed as the format argument.
          profilePercentView.setText(context.getString(R.string.completeness, completeness));
          return view;
     }
}
