/*
 * Loads and saves the user's job objective through the profile manager from the activity session.
 * Loading chains two requests, the objective and then the industry map, behind a progress dialog.
 * The dialog is dismissed on every path, and the view gets both values only when both requests
 * succeed while the presenter is active.
 */
package yolu.weirenmai.presenters;

import java.util.LinkedHashMap;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.manager.ProfileManager;
import yolu.weirenmai.model.JobObjective;
import yolu.weirenmai.views.JobObjectiveView;

public class JobObjectivePresenter extends WrmPresenter<JobObjectiveView> {

    public JobObjectivePresenter(JobObjectiveView view) {
        super(view);
    }

    public void getJobObjective() {
        final HaloProgressDialog dialog = new HaloProgressDialog(getActivity());
        dialog.show();
        getProfileManager().loadJobObjective(new WrmRequestListener<JobObjective>() {
            @Override
            public void onResult(final JobObjective i, WrmError e) {
                // The dialog is dismissed before returning, so it does not stay on screen after
                // the presenter goes inactive.
                if (!active) {
                    dialog.dismiss();
                    return;
                }
                if (i != null) {
                    getProfileManager().loadIndustryMap(new WrmRequestListener<LinkedHashMap<String, Integer>>() {
                        @Override
                        public void onResult(LinkedHashMap<String, Integer> i2, WrmError e) {
                            dialog.dismiss();
                            // Without the industry map nothing is shown, even when the objective
                            // loaded.
                            if (i2 != null && active) {
                                view.showJobObjective(i, i2);
                            }
                        }
                    });

                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * When the view returns null, nothing is sent and onDone is never called. onDone gets true
     * only for Boolean.TRUE; null or false gives false. There is no active check in this callback.
     */
    public void saveJobObjective(final PresenterFunctionWithReturn onDone) {
        JobObjective jobObjective = view.getJobObjective();
        if (jobObjective != null) {
            getProfileManager().saveJobObjective(jobObjective, new WrmRequestListener<Boolean>() {
                @Override
                public void onResult(Boolean i, WrmError e) {

                    if (i != null && i) {
                        onDone.call(true);
                    } else {
                        onDone.call(false);
                    }
                }
            });
        }

    }

    private SharedPreferencesSetting settings;

    private SharedPreferencesSetting getSettings() {
        if (settings == null) {
            settings = new SharedPreferencesSetting(getActivity(), "setting_job_objective");
        }
        return settings;
    }

    private ProfileManager getProfileManager() {
        return getActivity().getSession().getProfileManager();
    }
}
