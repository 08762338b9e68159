/*
 * Loads the user's relation map behind a progress dialog and hands it to the view, and leaves the
 * screen for the main activity. In edit mode it first sends a share request whose answer is
 * ignored, and logs the launch under a tracking name. In either mode the current activity is
 * finished.
 */
package yolu.weirenmai.presenters;

import android.content.Intent;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.RenmaiMap;
import yolu.weirenmai.views.RenmaiMapView;

public class RenmaiMapPresenter extends WrmPresenter<RenmaiMapView> {

    private RenmaiMapView mapView;

    public RenmaiMapPresenter(RenmaiMapView renmaiMapView) {
        super(renmaiMapView);
        this.mapView = renmaiMapView;
    }

    /**
     * The dialog is dismissed on any answer; only a map is shown.
     */
    public void getData(){
        final HaloProgressDialog dialog = new HaloProgressDialog(getActivity());
        dialog.show();
        getActivity().getSession().getProfileManager().getRenmaiMap(new WrmRequestListener<RenmaiMap>() {
            @Override
            public void onResult(RenmaiMap renmaiMap, WrmError exception) {
                dialog.dismiss();
                if(renmaiMap!=null){
                    mapView.showRenmaiMap(renmaiMap);
                }
            }
        });
    }

    public void shareOrExit(boolean editMode){
        if(editMode){
            getActivity().getSession().getProfileManager().shareRenmaiMap(new WrmRequestListener<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean, WrmError exception) {

                }
            });

            // The share request is not awaited; the main activity starts and this one finishes
            // right after the request is sent.
            getActivity().startActivityTracked(new Intent(getActivity(), MainActivity.class),"share_relation_map_to_weibo");
        }else{
            getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
        }
        // Runs in both branches.
        getActivity().finish();
    }

}
