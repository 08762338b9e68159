/*
 * Fills a summary screen from a RenmaiMap: a title with two counts highlighted in red, up to six
 * companies with their counts, and up to five avatars, plus a share checkbox and a begin button.
 * onCreate binds the views, ticks the checkbox and asks RenmaiMapPresenter for data. showRenmaiMap
 * is the RenmaiMapView callback that draws the result. Pressing begin passes the checkbox state to
 * the presenter's shareOrExit.
 */
package yolu.weirenmai;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import yolu.tools.utils.Pair;
import yolu.views.halo.HaloCheckBox;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.model.RenmaiMap;
import yolu.weirenmai.model.TopCompany;
import yolu.weirenmai.presenters.RenmaiMapPresenter;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.views.RenmaiMapView;

public class RenmaiMapActivity extends WrmActivity implements RenmaiMapView {

    @InjectView(R.id.title)
    TextView title;

    @InjectView(R.id.top1)
    TextView top1;

    @InjectView(R.id.top2)
    TextView top2;

    @InjectView(R.id.top3)
    TextView top3;

    @InjectView(R.id.top4)
    TextView top4;

    @InjectView(R.id.top5)
    TextView top5;

    @InjectView(R.id.top6)
    TextView top6;

    @InjectView(R.id.top1_count)
    TextView top1Count;

    @InjectView(R.id.top2_count)
    TextView top2Count;

    @InjectView(R.id.top3_count)
    TextView top3Count;

    @InjectView(R.id.top4_count)
    TextView top4Count;

    @InjectView(R.id.top5_count)
    TextView top5Count;

    @InjectView(R.id.top6_count)
    TextView top6Count;

    @InjectView(R.id.gallery)
    LinearLayout gallery;

    @InjectView(R.id.pic1)
    ImageView pic1;

    @InjectView(R.id.pic2)
    ImageView pic2;

    @InjectView(R.id.pic3)
    ImageView pic3;

    @InjectView(R.id.pic4)
    ImageView pic4;

    @InjectView(R.id.pic5)
    ImageView pic5;

    @InjectView(R.id.checkbox_share)
    HaloCheckBox shareCB;

    private RenmaiMapPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_map);
        Views.inject(this);

        // The checkbox starts ticked, so begin passes true unless the user unticks it.
        shareCB.setChecked(true);

        presenter = new RenmaiMapPresenter(this);
        presenter.getData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached on every destroy, and its reference is dropped only when the
        // activity is finishing.
        presenter.detach();
        if (isFinishing()) {
            presenter = null;
        }
    }

    @Override
    public void showRenmaiMap(RenmaiMap map) {
        // Each count becomes its own red span covering all its digits; for example, a relation
        // count of 128 gives a span from 0 to 3. TextUtils.concat keeps these spans when it joins
        // them with the plain string resources.
        SpannableString t1 = new SpannableString(String.valueOf(map.getRelationCount()));
        t1.setSpan(new ForegroundColorSpan(Color.RED), 0, String.valueOf(map.getRelationCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString t2 = new SpannableString(String.valueOf(map.getCompaniesCount()));
        t2.setSpan(new ForegroundColorSpan(Color.RED), 0, String.valueOf(map.getCompaniesCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        title.setText(TextUtils.concat(getString(R.string.renmai_map_title1), t1, getString(R.string.renmai_map_title2), t2, getString(R.string.renmai_map_title3)));
        // Rows are filled pairwise up to the shorter of the list and the six rows. For example, a
        // list of four fills top1 to top4 and leaves top5 and top6 as the layout set them. A null
        // list skips this step.
        if (map.getList() != null) {
            Pair[] pairs = {
                    Pair.create(top1, top1Count),
                    Pair.create(top2, top2Count),
                    Pair.create(top3, top3Count),
                    Pair.create(top4, top4Count),
                    Pair.create(top5, top5Count),
                    Pair.create(top6, top6Count)
            };
            for (int i = 0; i < map.getList().size() && i < pairs.length; i++) {
                Pair pair = pairs[i];
                TopCompany tc = map.getList().get(i);
                ((TextView) pair.getFirst()).setText(tc.getCompany());
                ((TextView) pair.getSecond()).setText(String.valueOf(tc.getCount()));
            }
        }

        // Avatars load in order into at most five views. A null or empty URL is skipped, so that
        // ImageView keeps what it showed, and a null list skips every avatar.
        List<String> pictures = map.getFriendPictureList();
        if (pictures != null) {
            ImageView[] imageViews = {
                    pic1, pic2, pic3, pic4, pic5
            };
            for (int i = 0; i < pictures.size() && i < imageViews.length; i++) {
                if (!TextUtils.isEmpty(pictures.get(i))) {
                    ImageLoader.getInstance().displayImage(pictures.get(i), imageViews[i], WrmImageViewUtils.avatarOptions);
                }
            }
        }
    }

    @Override
    public WrmActivity getWrmActivity() {
        return this;
    }

    /**
     * The view injector wires this method to R.id.begin, and the switch acts only on that id.
     */
    @OnClick(R.id.begin)
    void onBeginClicked(View v) {
        switch (v.getId()) {
            case R.id.begin:
                boolean checked = shareCB.isChecked();
                presenter.shareOrExit(checked);
                break;
        }
    }

}
