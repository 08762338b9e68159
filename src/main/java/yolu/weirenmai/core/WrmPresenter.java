/*
 * Presenter that holds its view until detach, after which view is null and active is false, so
 * async callbacks can check active before touching the view. The nested interfaces are plain
 * callback shapes: no result, a success flag, or a success flag with messages.
 */
package yolu.weirenmai.core;

import java.util.List;

public class WrmPresenter<T extends WrmView> {

    /**
     * Public and nulled by detach, so code that reads it directly must check for null.
     */
    public T view;
    protected boolean active = true;

    public WrmPresenter(T view) {
        this.view = view;
    }

    public void detach() {
        // Dropping the reference keeps a finished screen from being held by work that is still
        // running.
        view = null;
        active = false;
    }

    public WrmActivity getActivity() {
        return view == null ? null : view.getWrmActivity();
    }

    public interface PresenterFunction {
        public void call();
    }

    public interface PresenterFunctionWithReturn {
        public void call(Boolean success);
    }

    public interface PresenterFunctionWithMessage {
        public void call(Boolean success, List<String> msg);
    }
}
