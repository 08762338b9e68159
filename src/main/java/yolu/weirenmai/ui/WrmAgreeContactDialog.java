/*
 * Lets the user answer WrmPublicPhoneDialog for a given user id, sends that answer to
 * updateRelationStatus and reports the outcome. showAgreeContact opens the phone dialog, and each
 * of its three callbacks turns the choice into a boolean for requestAgreeContact.
 * requestAgreeContact shows a progress dialog while the request runs. On success the caller's
 * AgreeContactListener hears onAgreed. Error codes 601 to 607 open a WrmSimpleDialogFragment that
 * may lead to the profile or VIP payment screen, and other errors show the server message as a
 * toast.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.PayVipActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.utils.WrmViewUtils;

public class WrmAgreeContactDialog {
     /**
      * Supplies every progress dialog, string lookup, toast and activity start in this class.
      */
     private Context context;

     public WrmAgreeContactDialog(Context context){
          this.context = context;
     }

     /**
      * Called only when the server reports success; the caller hears nothing on any failure path.
      */
     public interface AgreeContactListener {
          void onAgreed();
     }

     /**
      * Nothing is sent until the user picks an option in the phone dialog. The same
      * fragmentManager is kept for the error dialogs shown after the request.
      */
     public void showAgreeContact(final long userId, final FragmentManager fragmentManager, final AgreeContactListener listener){
          new WrmPublicPhoneDialog(context).show(userId, fragmentManager, new WrmPublicPhoneDialog.PublicPhoneListener() {
               @Override
               public void onPublicPhone() {
                    requestAgreeContact(true, userId, fragmentManager, listener);
               }

               @Override
               public void onPrivatePhone() {
                    requestAgreeContact(false, userId, fragmentManager, listener);
               }

               // needSendEmail is passed through unchanged as the asPublicPhone flag, so true here
               // is sent as 1, just as onPublicPhone sends it.
               @Override
               public void onSelected(boolean needSendEmail) {
                    requestAgreeContact(needSendEmail, userId, fragmentManager, listener);
               }
          });
     }

     private void requestAgreeContact(boolean asPublicPhone, long userId, final FragmentManager fragmentManager, final AgreeContactListener listener){
          final HaloProgressDialog progressDialog = new HaloProgressDialog(context);
          progressDialog.show();
          // The flag goes to updateRelationStatus as 1 for true and 0 for false.
          WrmApplication.from(context).getSession().getRenmaiManager().updateRelationStatus(userId, asPublicPhone ? 1 : 0, new WrmRequestListener<Boolean>() {
               @Override
               public void onResult(Boolean isSuccess, WrmError error) {
                    // Dismissed before any branch runs, so the spinner never outlives the request,
                    // whatever the result.
                    progressDialog.dismiss();
                    // The null check avoids unboxing a null Boolean. A false or null result falls
                    // through to the error handling below.
                    if (isSuccess != null && isSuccess) {
                         listener.onAgreed();
                    } else if (error != null && error.getCode() != 0){
                         // 601 offers the profile screen; 602, 603, 604 and 606 offer the VIP
                         // payment screen; 605 and 607 only acknowledge. 601, 602, 604 and 605 use
                         // the daily title, while 603, 606 and 607 use the total title.
                         switch (error.getCode()) {
                              case 601 :
                                   // The OK button opens the current account's own profile, and
                                   // the give-up button does nothing beyond closing.
                                   WrmSimpleDialogFragment.createWithButtons(context.getString(R.string.error_title_today_add_contact),
                                           context.getString(R.string.error_subtitle_today_add_contact),
                                           context.getString(R.string.giveup),
                                           context.getString(R.string.edit_profile)).show(fragmentManager, new WrmSimpleDialogFragment.OnDialogClickListener() {
                                        @Override
                                        public void onOkClick() {
                                             openProfile();
                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                   });
                                   break;
                              case 602 :
                                   WrmSimpleDialogFragment.createWithButtons(context.getString(R.string.error_title_today_add_contact),
                                           context.getString(R.string.error_subtitle_vip),
                                           context.getString(R.string.giveup),
                                           context.getString(R.string.tobe_vip)).show(fragmentManager, new WrmSimpleDialogFragment.OnDialogClickListener() {
                                        @Override
                                        public void onOkClick() {
                                             openPayVip();
                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                   });
                                   break;
                              case 603 :
                                   WrmSimpleDialogFragment.createWithButtons(context.getString(R.string.error_title_total_contact),
                                           context.getString(R.string.error_subtitle_vip),
                                           context.getString(R.string.giveup),
                                           context.getString(R.string.tobe_vip)).show(fragmentManager, new WrmSimpleDialogFragment.OnDialogClickListener() {
                                        @Override
                                        public void onOkClick() {
                                             openPayVip();
                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                   });
                                   break;
                              case 604 :
                                   WrmSimpleDialogFragment.createWithButtons(context.getString(R.string.error_title_today_add_contact),
                                           context.getString(R.string.error_subtitle_vip_more),
                                           context.getString(R.string.giveup),
                                           context.getString(R.string.tobe_vip)).show(fragmentManager, new WrmSimpleDialogFragment.OnDialogClickListener() {
                                        @Override
                                        public void onOkClick() {
                                             openPayVip();
                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                   });
                                   break;
                              case 605 :
                                   // A single-button notice with no subtitle; both callbacks are
                                   // empty, so pressing the button only closes it.
                                   WrmSimpleDialogFragment.createWithButtonText(context.getString(R.string.error_title_today_add_contact),
                                           null, context.getString(R.string.iknown)).show(fragmentManager, new WrmSimpleDialogFragment.OnDialogClickListener() {
                                        @Override
                                        public void onOkClick() {

                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                   });
                                   break;
                              case 606 :
                                   WrmSimpleDialogFragment.createWithButtons(context.getString(R.string.error_title_total_contact),
                                           context.getString(R.string.error_subtitle_vip_more),
                                           context.getString(R.string.giveup),
                                           context.getString(R.string.tobe_vip)).show(fragmentManager, new WrmSimpleDialogFragment.OnDialogClickListener() {
                                        @Override
                                        public void onOkClick() {
                                             openPayVip();
                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                   });
                                   break;
                              case 607 :
                                   WrmSimpleDialogFragment.createWithButtonText(context.getString(R.string.error_title_total_contact),
                                           null, context.getString(R.string.iknown)).show(fragmentManager, new WrmSimpleDialogFragment.OnDialogClickListener() {
                                        @Override
                                        public void onOkClick() {

                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                   });
                                   break;
                              // An unknown code with an empty message shows nothing beyond the
                              // dismissed progress dialog.
                              default:
                                   if (!TextUtils.isEmpty(error.getMessage())) {
                                        WrmViewUtils.showCenterToast(context, error.getMessage());
                                   }
                                   break;
                         }
                    } else if(error != null && !TextUtils.isEmpty(error.getMessage())){
                         WrmViewUtils.showCenterToast(context, error.getMessage());
                    }
               }
          });
     }

     /**
      * isNotFastClick keeps repeated taps from stacking several activities. The uid extra carries
      * the signed-in account's uid, so the profile opened is the user's own.
      */
     private void openProfile() {
          if (WrmViewUtils.isNotFastClick()) {
               Intent intent = new Intent(context, ProfileActivity.class);
               intent.putExtra("uid", WrmApplication.from(context).getSession().getCurrentAccount().getUid());
               context.startActivity(intent);
          }
     }

     /**
      * Guarded the same way as openProfile; the VIP payment screen gets no extras.
      */
     private void openPayVip() {
          if (WrmViewUtils.isNotFastClick()) {
               Intent intent = new Intent(context, PayVipActivity.class);
               context.startActivity(intent);
          }
     }
}
