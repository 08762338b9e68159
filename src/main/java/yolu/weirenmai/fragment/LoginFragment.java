/*
 * Shows one of three login step images, chosen by the position argument that newInstance stores
 * and onCreate reads back.
 */
package yolu.weirenmai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmFragment;

public class LoginFragment extends WrmFragment {

  private static final String ARG_POSITION = "position";

  private int position;

  /**
   * The position travels in the arguments bundle, so it survives when the system recreates the
   * fragment.
   */
  public static LoginFragment newInstance(int position) {
    LoginFragment fragment = new LoginFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_POSITION, position);
    fragment.setArguments(args);
    return fragment;
  }



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needs arguments to be set, as newInstance does; if the position key is missing, the position
    // is 0.
    position = getArguments().getInt(ARG_POSITION, 0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_login, container, false);
    ImageView imageView = (ImageView) rootView.findViewById(R.id.login_image);
    // A position other than 0, 1 or 2 leaves the image view with whatever the layout gives it.
    switch (position) {
      case 0:
        imageView.setImageResource(R.drawable.bg_login_step1);
        break;
      case 1:
        imageView.setImageResource(R.drawable.bg_login_step2);
        break;
      case 2:
        imageView.setImageResource(R.drawable.bg_login_step3);
        break;
    }

    return rootView;
  }
}
