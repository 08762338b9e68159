package yolu.weirenmai.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;
import yolu.weirenmai.ui.MultiImageView;
import yolu.weirenmai.ui.WrmTextView;

/**
 * Binds one holder class for both row layouts. Every row, plain or tip, is looked up against all
 * seventeen ids.
 */
public class SecretFragment$SecretAdapter$ViewHolder$$ViewInjector {
	public static void inject(Views.Finder finder, final yolu.weirenmai.fragment.SecretFragment.SecretAdapter.ViewHolder target, Object source) {
		target.title = (TextView) finder.findById(source, R.id.title);
		target.content = (WrmTextView) finder.findById(source, R.id.content);
		target.tag1 = (TextView) finder.findById(source, R.id.tag1);
		target.tag2 = (TextView) finder.findById(source, R.id.tag2);
		target.praise = (ImageView) finder.findById(source, R.id.praise);
		target.praiseText = (TextView) finder.findById(source, R.id.praise_text);
		target.praiseLayout = (LinearLayout) finder.findById(source, R.id.praise_layout);
		target.comment = (ImageView) finder.findById(source, R.id.comment);
		target.commentText = (TextView) finder.findById(source, R.id.comment_text);
		target.commentLayout = (LinearLayout) finder.findById(source, R.id.comment_layout);
		target.share = (ImageView) finder.findById(source, R.id.share);
		target.shareText = (TextView) finder.findById(source, R.id.share_text);
		target.shareLayout = (LinearLayout) finder.findById(source, R.id.share_layout);
		target.tipoff_pic = (ImageView) finder.findById(source, R.id.tipoff_pic);
		target.tipoff_text = (TextView) finder.findById(source, R.id.tipoff_text);
		target.tipoff_button_text = (TextView) finder.findById(source, R.id.tipoff_button_text);
		target.contentImgView = (MultiImageView) finder.findById(source, R.id.content_img);
	}
	
	/**
	 * Clears exactly the fields inject sets; keep the two lists in step.
	 */
	public static void reset(yolu.weirenmai.fragment.SecretFragment.SecretAdapter.ViewHolder target) {
		target.title = null;
		target.content = null;
		target.tag1 = null;
		target.tag2 = null;
		target.praise = null;
		target.praiseText = null;
		target.praiseLayout = null;
		target.comment = null;
		target.commentText = null;
		target.commentLayout = null;
		target.share = null;
		target.shareText = null;
		target.shareLayout = null;
		target.tipoff_pic = null;
		target.tipoff_text = null;
		target.tipoff_button_text = null;
		target.contentImgView = null;
	}
}
