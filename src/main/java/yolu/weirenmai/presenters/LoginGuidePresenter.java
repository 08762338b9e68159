/*
 * Presenter for the post-login profile setup screen: it lets the user pick or shoot an avatar,
 * crop it square, save or Base64-upload it, and submit profile fields. The avatar flow runs in
 * steps: showAvatarEditDialog launches the camera or the gallery, cropAvatarFromResult or
 * cropAvatarFromPick takes the returned Intent and starts the crop, and getCropResultBitmap reads
 * the cropped file back. The camera output, the saved JPEG and the fallback crop source all use
 * the file manager's upload-avatar file. After a profile is submitted, the account's check status
 * and contacts permission decide whether the user goes to mobile binding, relationship expansion,
 * recommended contacts or the main screen.
 */
package yolu.weirenmai.presenters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.tools.utils.BitmapUtils;
import yolu.tools.utils.ListUtils;
import com.soundcloud.android.crop.Crop;
import yolu.weirenmai.BindMobileActivity;
import yolu.weirenmai.ExpandRelationShipActivity;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.RecommendContact2Activity;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.CheckStatus;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.ui.PopupListDialogFragment;
import yolu.weirenmai.utils.CheckAuthorityUtil;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.LoginAddProfileView;

public class LoginGuidePresenter extends WrmPresenter<LoginAddProfileView> {

    private LoginAddProfileView addProfileView;

    /**
     * Hands the view to the base presenter and also keeps it in a field typed as
     * LoginAddProfileView.
     */
    public LoginGuidePresenter(LoginAddProfileView loginAddProfileView) {
        super(loginAddProfileView);
        this.addProfileView = loginAddProfileView;
    }

    /**
     * The dialog's items come from R.array.edit_avatar; position 0 opens the camera and position 1
     * opens an image picker, and other positions do nothing.
     */
    public void showAvatarEditDialog() {
        PopupListDialogFragment dialog = PopupListDialogFragment.newInstance(getActivity().getString(R.string.edit_avatar), ListUtils.toList(
                getActivity().getResources().getStringArray(R.array.edit_avatar)));
        dialog.show(getActivity().getSupportFragmentManager(), new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                switch (position) {
                    case 0: {
                        // EXTRA_OUTPUT tells the camera app to write the full-size photo into the
                        // upload-avatar file rather than return a thumbnail; the result arrives
                        // with request code 101.
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        i.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(getActivity().getFileManager().getUploadAvatarFile()));
                        getActivity().startActivityForResult(i, 101);
                        break;
                    }
                    case 1: {
                        Intent i = new Intent();
                        // Any image MIME type is accepted, so the picker may return content from
                        // any provider; its result uses request code 100.
                        i.setType(mimeTypeImage);
                        i.setAction(Intent.ACTION_GET_CONTENT);
                        getActivity().startActivityForResult(i, 100);
                        break;
                    }
                }
            }
        });

        // The analytics event is logged when the dialog is shown, whether or not the user then
        // picks an option.
        MobclickAgent.onEvent(getActivity(), "update_avatar");
    }

    /**
     * The crop source is chosen in order: an EXTRA_OUTPUT Uri in the result, then the result's
     * data Uri, then the upload-avatar file. The last case covers camera apps that return a null
     * Intent after writing to EXTRA_OUTPUT.
     */
    public void cropAvatarFromResult(Intent data) {
        Uri saveUri = null;

        if (data != null) {
            saveUri = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (saveUri == null) {
                saveUri = data.getData();
            }
        }

        if (saveUri == null) {
            saveUri = Uri.fromFile(getActivity().getFileManager().getUploadAvatarFile());
        }

        startAvatarCrop(saveUri);
    }

    /**
     * Wildcard image type used by the gallery pick in showAvatarEditDialog.
     */
    private static final String mimeTypeImage = "image/*";
    private static final String cropAction = "com.android.camera.action.CROP";
    private static final String dataExtra = "data";
    /**
     * Passed as both target dimensions when a picked image is decoded in getBitmapFromResult.
     */
    private static final int cropSize = 600;

    /**
     * Writes the bitmap from the result as JPEG at quality 80 over the upload-avatar file and
     * returns that file's Uri. It returns null when no bitmap could be obtained or when opening,
     * compressing or closing the file throws.
     */
    public Uri saveCroppedAvatar(Intent data) {
        Bitmap newBitmap = getBitmapFromResult(data);
        if (newBitmap != null) {
            FileOutputStream fileOutput;
            try {
                fileOutput = new FileOutputStream(getActivity().getFileManager().getUploadAvatarFile());
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutput);
                fileOutput.close();
                return Uri.fromFile(getActivity().getFileManager().getUploadAvatarFile());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An inline "data" bitmap extra takes priority, as returned by camera or crop activities that
     * give back a small bitmap. Only when that is absent is the data Uri decoded, with 600 passed
     * for both dimensions. It returns null for a null Intent, when neither source is present, or
     * when decoding throws.
     */
    public Bitmap getBitmapFromResult(Intent data) {
        Bitmap newBitmap = null;
        if (data != null) {
            newBitmap = data.getParcelableExtra(dataExtra);
            if (newBitmap == null && data.getData() != null) {
                try {
                    final Uri imageUri = data.getData();
                    newBitmap = BitmapUtils.decodeBitmap(getActivity(), imageUri, cropSize, cropSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return newBitmap;
    }

    /**
     * The bitmap is compressed to JPEG at quality 100 in memory and Base64-encoded with DEFAULT
     * flags, which wraps the output with line breaks, before it goes to the profile manager's
     * avatar upload.
     */
    public void uploadAvatarBitmap(final Bitmap bitmap, final PresenterFunctionWithReturn callback) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] ba = stream.toByteArray();
        String encodeImage = new String(Base64.encode(ba, Base64.DEFAULT));
        getActivity().getSession().getProfileManager().uploadAvatar(encodeImage, new WrmRequestListener<Boolean>() {

            @Override
            public void onResult(Boolean response, WrmError error) {
                // Any non-null response counts as success, so even Boolean.FALSE from the server
                // makes the callback receive true. On failure the callback receives false first,
                // and a toast follows only if the error has a non-empty message.
                if (response != null) {
                    callback.call(true);
                } else {
                    callback.call(false);
                    if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(getActivity(), error.getMessage());
                    }
                }

            }
        });
    }

    /**
     * Encodes the bitmap the same way as uploadAvatarBitmap and sends it through the same
     * uploadAvatar call with the same callback handling.
     */
    public void uploadProfileBitmap(final Bitmap bitmap, final PresenterFunctionWithReturn callback) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] ba = stream.toByteArray();
        String encodeImage = new String(Base64.encode(ba, Base64.DEFAULT));
        getActivity().getSession().getProfileManager().uploadAvatar(encodeImage, new WrmRequestListener<Boolean>() {

            @Override
            public void onResult(Boolean response, WrmError error) {
                if (response != null) {
                    callback.call(true);
                } else {
                    callback.call(false);
                    if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        WrmViewUtils.showCenterToast(getActivity(), error.getMessage());
                    }
                }

            }
        });
    }

    /**
     * The headhunter flag goes to the server as 1 or 0. Routing happens only in the async
     * response, while the headhunter analytics event below is logged at once, before any response.
     */
    public void submitProfile(String name, String company, int x, int y, boolean isHuntor, String title) {
        getActivity().getSession().getProfileManager()
                .updateProfile(name, company, x, y, isHuntor ? 1 : 0, title, new WrmRequestListener<Boolean>() {

                    @Override
                    public void onResult(Boolean response, WrmError error) {
                        if (response != null) {
                            // Both flags are read before setHasProfile() so the branch below
                            // uses the status as it stood when this response arrived, whatever
                            // that refresh changes.
                            CheckStatus status = getActivity().getAccountManager().getCheckStatus();
                            boolean bindMobile = status.isHasBindMobile();
                            boolean hasUpdataContacts = status.isHasUpdataContacts();
                            getActivity().getAccountManager().setHasProfile();
                            MobclickAgent.onEvent(getActivity(), "Loudou140_Register_FillProfile");

                            // Without a bound mobile the user goes to BindMobileActivity and this
                            // screen is finished. Otherwise, if contacts were not yet uploaded, a
                            // vCard upload is started first.
                            if (!bindMobile) {
                                Intent intent = new Intent(getActivity(), BindMobileActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            } else if (hasUpdataContacts) {
                                navigateAfterProfile();
                            } else {
                                // syncVcard does not wait for its request, so navigateAfterProfile
                                // runs immediately while the upload is still in flight.
                                syncVcard();
                                navigateAfterProfile();
                            }
                        } else {
                            // A failed update leaves the user on this screen, and a toast appears
                            // only when the error carries a non-empty message.
                            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                WrmViewUtils.showCenterToast(getActivity(), error.getMessage());
                            }
                        }
                    }
                });
        if (isHuntor) {
            MobclickAgent.onEvent(getActivity(), "check_is_headhunter");
        }
    }

    /**
     * Follows the same routing as submitProfile but also sends a mobile number. In the no-mobile
     * branch BindMobileActivity is started without finishing this activity.
     */
    public void submitProfileDetail(String mobile, int x, String name, String company, int y, boolean isHuntor,
                                    String title) {
        getActivity().getSession().getProfileManager()
                .updateProfileDetail(mobile, x, name, company, y, isHuntor ? 1 : 0, title, new WrmRequestListener<Boolean>() {

                    @Override
                    public void onResult(Boolean response, WrmError error) {
                        if (response != null) {
                            CheckStatus status = getActivity().getAccountManager().getCheckStatus();
                            boolean bindMobile = status.isHasBindMobile();
                            boolean hasUpdataContacts = status.isHasUpdataContacts();
                            getActivity().getAccountManager().setHasProfile();
                            MobclickAgent.onEvent(getActivity(), "Loudou140_Register_FillProfile");

                            if (!bindMobile) {
                                Intent intent = new Intent(getActivity(), BindMobileActivity.class);
                                getActivity().startActivity(intent);
                            } else if (hasUpdataContacts) {
                                // When the check status already reports contacts uploaded, that
                                // fact is also stored under "has_updatacontacts" in the account
                                // settings before navigating.
                                getActivity().getApp().getAccountSetting().putBoolean("has_updatacontacts", true);
                                navigateAfterProfile();
                            } else {
                                syncVcard();
                                navigateAfterProfile();
                            }
                        } else {
                            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                WrmViewUtils.showCenterToast(getActivity(), error.getMessage());
                            }
                        }
                    }
                });
        if (isHuntor) {
            MobclickAgent.onEvent(getActivity(), "check_is_headhunter");
        }
    }

    /**
     * With contacts permission, an account of type 2 goes to ExpandRelationShipActivity without
     * asking for address-book access, and any other type goes to recommended contacts. Without
     * permission, ExpandRelationShipActivity is opened with needAddressAuthority set to true.
     * Every branch except the recommendation fetch finishes this activity here; that one finishes
     * it once its request returns.
     */
    private void navigateAfterProfile() {
        if (CheckAuthorityUtil.hasContactsPermission(getActivity())) {
            if (getActivity().getSession().getCurrentAccount().getType() == 2) {
                Intent intent = new Intent(getActivity(), ExpandRelationShipActivity.class);
                intent.putExtra("needAddressAuthority", false);
                getActivity().startActivity(intent);
                getActivity().finish();
            } else {
                openRecommendContacts();
            }
        } else {
            Intent intent = new Intent(getActivity(), ExpandRelationShipActivity.class);
            intent.putExtra("needAddressAuthority", true);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Uploads the vCard and only logs success or error, so a failure has no effect on navigation.
     */
    private void syncVcard() {
        getActivity().getSession().getProfileManager().uploadVcard(new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject response, WrmError error) {
                if (response != null) {
                    L.getLogger().debug("vcard", "success");
                } else {
                    L.getLogger().debug("vcard", "error");
                }
            }
        });
    }

    /**
     * Fetches recommended users. An empty list leads to MainActivity, and a non-empty list leads
     * to RecommendContact2Activity with the list and recommend_first. A failed request still opens
     * RecommendContact2Activity, but without recommend_data.
     */
    private void openRecommendContacts() {
        WrmApplication.from(getActivity()).getSession().getRenmaiManager()
                .getRecommendUserList(new WrmRequestListener<List<UserInfo>>() {

                    @Override
                    public void onResult(List<UserInfo> response, WrmError error) {
                        if (response != null) {
                            // The response is copied into an ArrayList so it can be put in the
                            // Intent as a Serializable extra.
                            List<UserInfo> listRecomend = new ArrayList<UserInfo>(response);
                            if (listRecomend == null) {
                                listRecomend = new ArrayList<UserInfo>();
                            }
                            if (listRecomend.size() == 0) {
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), RecommendContact2Activity.class);
                                intent.putExtra("recommend_data", (Serializable) listRecomend);
                                intent.putExtra("recommend_first", true);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), RecommendContact2Activity.class);
                            intent.putExtra("recommend_first", true);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }
                    }
                });
    }

    /**
     * Resolves the crop source in the same order as cropAvatarFromResult and starts the same
     * square crop.
     */
    public void cropAvatarFromPick(Intent data) {
        Uri saveUri = null;

        if (data != null) {
            saveUri = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (saveUri == null) {
                saveUri = data.getData();
            }
        }

        if (saveUri == null) {
            saveUri = Uri.fromFile(getActivity().getFileManager().getUploadAvatarFile());
        }

        startAvatarCrop(saveUri);
    }

    /**
     * Starts the android-crop activity from the current activity with a 1:1 aspect ratio, writing
     * into the cropped-avatar file, which is separate from the upload-avatar file used as source.
     * A null source starts nothing.
     */
    private void startAvatarCrop(Uri source) {
        if (source != null) {
            Uri destination = getCroppedAvatarUri();
            new Crop(source).output(destination).asSquare().start(getActivity());
        }
    }

    /**
     * On RESULT_OK the cropped image is loaded from the Uri that Crop reports as output, and any
     * load failure leaves the result null. On the 404 result code the error from Crop.getError is
     * shown as a toast. Any other code, such as a cancel, returns null without feedback.
     */
    public Bitmap getCropResultBitmap(int resultCode, Intent data) {
        Bitmap result = null;
        if (resultCode == Activity.RESULT_OK) {
            Uri lastUri = Crop.getOutput(data);
            try {
                result = WrmImageViewUtils.loadBitmapFromUri(getActivity(), lastUri, lastUri.getPath());
            } catch (Exception e) {

            }
        } else if (resultCode == 404) {
            WrmViewUtils.showCenterToast(getActivity(), Crop.getError(data).getMessage());
        }
        return result;
    }

    /**
     * Fixed destination for crops, so each new crop replaces the previous cropped file.
     */
    private Uri getCroppedAvatarUri() {
        return Uri.fromFile(getActivity().getFileManager().getUploadAvatarCroppedFile());
    }

    @SuppressWarnings("unused")
    private void putCropExtras(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", cropSize);
        intent.putExtra("outputY", cropSize);
        intent.putExtra("return-data", true);
    }

}
