/*
 * Shows a stack of cards from a SwipeCardAdapter between a header and a footer, and lets the user
 * drag the front card left or right to dismiss it. On the first updateCards, layoutViews adds the
 * header, the footer and a RelativeLayout card container. After that, every refresh rebuilds up to
 * four card slots, starting from currentIndex. onTouchEvent tracks raw finger deltas: it moves the
 * front card along an arc, lifts the cards behind it and highlights the footer buttons. On release
 * it either snaps everything back or throws the front card out, and once that animation ends
 * currentIndex is advanced and the stack is rebuilt. swipeOut runs the same throw-out without a
 * drag and without notifying the SwipePagerListener.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yolu.tools.utils.DimenUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import yolu.weirenmai.R;

public class SwipeCardView extends FrameLayout {

    /**
     * Step in dp by which deeper cards are pushed down: the second card sits one step lower at the
     * top, and the third and fourth cards sit two steps lower.
     */
    private final int cardOffsetDp = 10;
    /**
     * Horizontal scale given to the card in slot 1.
     */
    private final float backScale = 0.9f;
    /**
     * Horizontal scale given to the cards in slots 2 and 3, narrower than slot 1, so the stack
     * tapers.
     */
    private final float frontScale = 0.8f;

    private SwipeCardAdapter adapter;
    /**
     * Slot 0 is the front card at currentIndex, and slots 1 to 3 hold the next items behind it. A
     * slot is null when no item exists for it.
     */
    private View cardViews[] = new View[4];
    /**
     * Adapter position of the front card. It grows by one after each finished swipe, and neither
     * refresh nor setAdapter resets it.
     */
    private int currentIndex = 0;
    /**
     * Measured in layoutViews and used as the top margin of every card; footerHeight likewise
     * becomes the bottom margin.
     */
    int headerHeight = 0;
    int footerHeight = 0;
    private RelativeLayout cardContainer;

    private LinearLayout contentLayout;
    private RelativeLayout foregroundLayout;
    private TextView textView;
    private ImageView imageView;
    private SwipePagerListener pagerListener;
    private View headerView;
    private View footerView;
    private View addButton;
    private View ignoreButton;
    private FooterClickListener footerClickListener;
    private final int stackDepth = 1;
    private final int animDuration = 400; // animation duration(ms)

    /**
     * Only the header and footer are created here; cards are built later, when setAdapter or
     * refresh runs.
     */
    public SwipeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SwipeCardView(Context context) {
        this(context, null);
    }

    /**
     * The header and footer are inflated without being attached; layoutViews adds them. The footer
     * buttons forward taps only while a FooterClickListener is set.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.item_recommend_contact_head, this, false);
        footerView = inflater.inflate(R.layout.item_recommend_contact_footer, this, false);

        addButton = footerView.findViewById(R.id.contact_add);
        ignoreButton = footerView.findViewById(R.id.contact_ignore);
        addButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (footerClickListener != null)
                    footerClickListener.onAddClick();
            }
        });
        ignoreButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (footerClickListener != null)
                    footerClickListener.onIgnoreClick();
            }
        });
    }


    /**
     * Builds the stack at once. currentIndex is kept, so a new adapter starts at the old position.
     */
    public void setAdapter(SwipeCardAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setFooterClickListener(FooterClickListener listener) {
        footerClickListener = listener;
    }

    public void setListener(SwipePagerListener listener) {
        pagerListener = listener;
    }

    public void refresh() {
        updateCards();
    }

    // add child views
    private void layoutViews() {
        // Runs only once, because updateCards calls it only while cardContainer is null. The card
        // container is added last so it draws above the header and footer. Both header and footer
        // are measured right away, because the card margins need their heights before any layout
        // pass.
        removeAllViews();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (headerView != null) {
            layoutParams.gravity = Gravity.TOP;
            addView(headerView, layoutParams);
            measureChild(headerView);
            headerHeight = headerView.getMeasuredHeight();
        }
        if (footerView != null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            addView(footerView, layoutParams);
            measureChild(footerView);
            footerHeight = footerView.getMeasuredHeight();
        }
        cardContainer = new RelativeLayout(getContext());
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(cardContainer, layoutParams);
    }

    /**
     * Used for both the header and the footer. Width gets an unconstrained parent spec of 0.
     * Height is EXACTLY only when the layout params give a positive pixel height; otherwise it is
     * UNSPECIFIED, so the view reports its natural height.
     */
    private void measureChild(View headerView) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        headerView.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Rebuilds the slots from the deepest (3) to the front (0), so each view added later draws on
     * top of the earlier ones. Each slot's old view is removed before the adapter supplies a new
     * one.
     */
    void updateCards() {
        if (cardContainer == null)
            layoutViews();
        if (adapter == null || adapter.getItemCount() == 0 || currentIndex >= adapter.getItemCount()) {
            // Only slot 0 is cleared here. Views still referenced by slots 1 to 3 are now
            // detached, and the getParent checks below skip them.
            cardContainer.removeAllViews();
            cardViews[0] = null;
        } else {
            View view;
            if (cardViews[3] != null && cardViews[3].getParent() != null) {
                cardContainer.removeView(cardViews[3]);
                cardViews[3] = null;
            }
            // Example: with 5 items and currentIndex 1, 1 < 2, so item 4 fills slot 3. At
            // currentIndex 2 there is no fourth card. Slots 2 and 3 get getView only, never
            // bindView.
            if (currentIndex < adapter.getItemCount() - 3) {
                view = adapter.getView(cardContainer, currentIndex + 3);
                view.setScaleX(frontScale);
                // Slots 2 and 3 share the same layout params, so they overlap at one position.
                cardContainer.addView(view, getThirdParas());
                cardViews[3] = view;
            }
            if (cardViews[2] != null && cardViews[2].getParent() != null) {
                cardContainer.removeView(cardViews[2]);
                cardViews[2] = null;
            }
            if (currentIndex < adapter.getItemCount() - 2) {
                view = adapter.getView(cardContainer, currentIndex + 2);
                view.setScaleX(frontScale);
                cardContainer.addView(view, getThirdParas());
                cardViews[2] = view;
            }
            int fromBottomOffset = DimenUtils.dpToPx(getContext(), cardOffsetDp); //反篇移一定距离好多看出来层叠效果
            if ((view = cardViews[1]) != null) {
                if (view.getParent() != null) {
                    cardContainer.removeView(view);
                }
                cardViews[1] = null;
            }
            if (currentIndex < adapter.getItemCount() - 1) {
                view = adapter.getView(cardContainer, currentIndex + 1);
                view.setScaleX(backScale);
                adapter.bindView(view, currentIndex + 1);
                RelativeLayout.LayoutParams layoutParam = getBackParas();
                // Slot 1 gets a 10dp top offset from getBackParas plus 10dp extra bottom margin.
                // At a density of 3 (30px per step), the bottom margins are footer+60 for the
                // front card, footer+30 for slot 1 and footer for slots 2 and 3. This lets each
                // deeper card peek out below the one in front.
                layoutParam.bottomMargin += fromBottomOffset;
                cardContainer.addView(view, layoutParam);
                cardViews[1] = view;
            }
            int offset = fromBottomOffset + DimenUtils.dpToPx(getContext(), cardOffsetDp); //第三层的反偏移距离

            if ((view = cardViews[0]) != null && view.getParent() != null) {
                cardContainer.removeView(view);
            }
            cardViews[0] = null;
            // The front card is always rebuilt and bound. Its overlay, text and image views are
            // looked up here, and setForegroundView then changes them during a drag.
            view = adapter.getView(cardContainer, currentIndex);
            adapter.bindView(view, currentIndex);
            RelativeLayout.LayoutParams layoutParam = getFrontParas();
            layoutParam.bottomMargin += offset;
            foregroundLayout = (RelativeLayout) view.findViewById(R.id.foreground);
            contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
            textView = (TextView) view.findViewById(R.id.text);
            imageView = (ImageView) view.findViewById(R.id.img);
            cardContainer.addView(view, layoutParam);
            cardViews[0] = view;
        }
    }

    /**
     * The front card fills the space between header and footer; updateCards adds two offset steps
     * to its bottom margin.
     */
    private RelativeLayout.LayoutParams getFrontParas() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, headerHeight, 0, footerHeight);
        return layoutParams;
    }

    /**
     * Same as the front params, but the top edge is one offset step (10dp) lower.
     */
    private RelativeLayout.LayoutParams getBackParas() {
        int fromBottomOffset = DimenUtils.dpToPx(getContext(), cardOffsetDp); //反篇移一定距离好多看出来层叠效果
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(0, headerHeight + fromBottomOffset, 0, footerHeight);
        return layoutParam;
    }

    /**
     * Two offset steps (20dp) lower at the top. Used for both slot 2 and slot 3.
     */
    private RelativeLayout.LayoutParams getThirdParas() {
        int fromBottomOffset = DimenUtils.dpToPx(getContext(), 2 * cardOffsetDp); //反篇移一定距离好多看出来层叠效果
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(0, headerHeight + fromBottomOffset, 0, footerHeight);
        return layoutParam;
    }

    /**
     * getView supplies the view for a position. SwipeCardView adds that view to the container
     * itself, so the view must not already have a parent. bindView is called only for slots 0 and
     * 1.
     */
    public abstract static class SwipeCardAdapter {
        public abstract View getView(ViewGroup container, int position);

        public abstract void bindView(View view, int position);

        public abstract int getItemCount();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void swipeOut(DIRECTION direction) {
        // Does nothing when there is no adapter or the stack is exhausted. Unlike a drag, it never
        // calls the SwipePagerListener.
        if (adapter == null || currentIndex >= adapter.getItemCount())
            return;
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                currentIndex++;
                refresh();
            }
        };
        if (direction == DIRECTION.LEFT) {
            animateViewOut(cardViews[0], -getWidth(), 0, listener);
        } else {
            animateViewOut(cardViews[0], getWidth(), 0, listener);
        }
    }

    /*
     * Used for receiving notifications from the SwipeCardView when
     * the user has swiped a card
     */
    public interface SwipePagerListener {
        /**
         * Receives the index of the card that left, taken before currentIndex is incremented.
         */
        void onSwiped(int index, DIRECTION directionFrom);
    }

    public interface FooterClickListener {
        void onAddClick();

        void onIgnoreClick();
    }

    /*
     * The directions that the user can swipe
     */
    public enum DIRECTION {
        LEFT, RIGHT
    }

    private float touchDownX; // finger X when pressed
    private float touchDownY; // finger Y when pressed
    private long touchDownTime; // time when pressed

    /**
     * Raw screen coordinates are used, so the deltas are not distorted by the translation of the
     * card being dragged. On ACTION_DOWN the deltas computed before the switch are meaningless and
     * go unused.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no front card there is nothing to drag, so default handling applies.
        if (cardViews[0] == null)
            return super.onTouchEvent(event);
        float posX = event.getRawX();
        float posY = event.getRawY();
        final float deltaX = posX - touchDownX;
        final float deltaY = posY - touchDownY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = posX;
                touchDownY = posY;
                touchDownTime = System.currentTimeMillis();
                // Returning true here is what keeps MOVE and UP events coming to this view.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                final long touchUpTime = System.currentTimeMillis() - touchDownTime;
                // A CANCEL never counts as a swipe. Example on a 1080px-wide view: 200px in 150ms
                // is 1.33px/ms, which is a flick; a slow drag past 270px also counts.
                final boolean isMoved = event.getAction() == MotionEvent.ACTION_UP && (isFlick(touchUpTime, deltaX) || isPastThreshold(deltaX));
                // not swiped far or fast enough, put the cards back
                if (!isMoved) {
                    // Snap-back: the front card and buttons return with overshoot, and the cards
                    // behind return to translation 0 at their resting scales.
                    resetCard();
                    if (cardViews[1] != null) {
                        animateView(cardViews[1], 0, 0, true, null);
                        animateScale(cardViews[1], backScale, 1f, true, null);
                        if (cardViews[2] != null) {
                            animateView(cardViews[2], 0, 0, true, null);
                            animateScale(cardViews[2], frontScale, 1f, true, null);
                        }
                    }
                } else { // swiped, throw the front card out
                    // The swipe is reported with the old index, and only then is the index
                    // advanced and the stack rebuilt.
                    AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (pagerListener != null) {
                                pagerListener.onSwiped(currentIndex, getDirection(deltaX));
                            }
                            currentIndex++;
                            refresh();
                        }
                    };
                    if (getDirection(deltaX) == DIRECTION.LEFT) {
                        // The card is thrown a full view width sideways and keeps its current
                        // vertical drag offset, at linear speed.
                        animateView(cardViews[0], -getWidth(), posY - touchDownY, false, listener);
                    } else {
                        animateView(cardViews[0], getWidth(), posY - touchDownY, false, listener);
                    }
                    resetButtons();
                    ViewPropertyAnimator.animate(addButton).alpha(1).setDuration(0).start();
                    ViewPropertyAnimator.animate(ignoreButton).alpha(1).setDuration(0).start();

                    if (cardViews[1] != null) {
                        // yPadding is slot 1's top offset below the header, one step (10dp). Slot
                        // 1 rises to the front card's top at full width, and slot 2 rises to slot
                        // 1's position and width.
                        float yPadding = ((RelativeLayout.LayoutParams) cardViews[1].getLayoutParams()).topMargin - headerHeight;
                        animateView(cardViews[1], 0, -yPadding, false, null);
                        animateScale(cardViews[1], 1f, 1f, false, null);
                        if (cardViews[2] != null) {
                            animateView(cardViews[2], 0, -yPadding, false, null);
                            animateScale(cardViews[2], backScale, 1f, false, null);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each MOVE updates the overlay, the buttons and the front card position with
                // zero-duration animations, so they follow the finger directly.
                setForegroundView(deltaX);
                setBottomButton(deltaX);
                animateCardOff(deltaX, deltaY);
                if (cardViews[1] != null) {
                    // The cards behind rise by half the horizontal drag, capped at yPadding.
                    // Example at 30px per step with a 40px drag: move = 20, slot 1 scaleX = 0.9 +
                    // 0.1 × 20/30 ≈ 0.967, and slot 2 ≈ 0.867.
                    float remain = Math.abs(deltaX) / 2f;
                    float yPadding = ((RelativeLayout.LayoutParams) cardViews[1].getLayoutParams()).topMargin - headerHeight;
                    float move = Math.min(remain, yPadding);
                    translateView(cardViews[1], 0, -move);
                    scaleView(cardViews[1], 0.9f + (1f - 0.9f) * (move / yPadding), 1f);
                    if (cardViews[2] != null) {
                        translateView(cardViews[2], 0, -move);
                        scaleView(cardViews[2], 0.8f + (0.9f - 0.8f) * (move / yPadding), 1f);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /*
     * Returns true if the card moved faster than one pixel per millisecond
     */
    private boolean isFlick(long touchUpTime, float deltaX) {
        // The long divisor makes this float division. A 0ms press with any movement gives infinity
        // and counts as a flick; a 0ms press with no movement gives NaN and does not.
        double velocity = Math.abs(deltaX) / touchUpTime;
        return velocity > 1f;
    }

    /*
     * Returns true if the card is farther than a quarter of the view width away
     * from its initial position
     */
    private boolean isPastThreshold(float deltaX) {
        // Integer division: a 1080px width gives a threshold of 270px.
        return Math.abs(deltaX) > getWidth() / 4;
    }

    private void setBottomButton(float deltaX) {
        // Past 50px to the right, the add button is selected and its alpha becomes min(0.9,
        // 3·|dx|/width). For a 1080px width and a 200px drag that is 0.556. Inside ±50px both
        // buttons return to full alpha.
        if (deltaX > OFFSET_THRESHOLD) {
            addButton.setSelected(true);
            ignoreButton.setSelected(false);
            float alpha = (float) Math.min(SELECTED_ALPHA, Math.abs(2 * deltaX * 1.5 / getWidth()));
            ViewPropertyAnimator animator1 = ViewPropertyAnimator.animate(addButton);
            animator1.alpha(alpha);
            animator1.setDuration(0);
            animator1.start();
        } else if (deltaX < -OFFSET_THRESHOLD) {
            addButton.setSelected(false);
            ignoreButton.setSelected(true);
            float alpha = (float) Math.min(SELECTED_ALPHA, Math.abs(2 * deltaX * 1.5 / getWidth()));
            ViewPropertyAnimator animator1 = ViewPropertyAnimator.animate(ignoreButton);
            animator1.alpha(alpha);
            animator1.setDuration(0);
            animator1.start();
        } else {
            addButton.setSelected(false);
            ignoreButton.setSelected(false);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(addButton, "alpha", new float[]{1}).setDuration(0);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(ignoreButton, "alpha", new float[]{1}).setDuration(0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            animatorSet.start();
        }
    }

    /**
     * Shows the add or ignore label and icon over the front card according to the drag direction,
     * and hides the overlay inside ±50px.
     */
    private void setForegroundView(float deltaX) {
        if (deltaX > OFFSET_THRESHOLD) {
            foregroundLayout.setVisibility(View.VISIBLE);
            textView.setText(getResources().getString(R.string.add_contact));
            textView.setTextColor(getResources().getColor(R.color.text10));
            imageView.setImageResource(R.drawable.ic_recommend_right);
        } else if (deltaX < -OFFSET_THRESHOLD) {
            foregroundLayout.setVisibility(View.VISIBLE);
            textView.setText(getResources().getString(R.string.ignore));
            textView.setTextColor(getResources().getColor(R.color.text9));
            imageView.setImageResource(R.drawable.ic_recommend_cancel);
        } else {
            foregroundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Measured in raw pixels, not dp.
     */
    private static final float OFFSET_THRESHOLD = 50f;
    private static final float SELECTED_ALPHA = 0.9f;

    /**
     * Zero duration makes this an immediate property set rather than an animation.
     */
    private void translateView(View view, float translationX, float translationY) {
        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(view);
        animator.translationX(translationX);
        animator.translationY(translationY);
        animator.setDuration(0);
        animator.start();
    }

    private void animateCardOff(float deltaX, float deltaY) {
        int maxWidth = getWidth();

        float rotation = deltaX / maxWidth; // delta pos/max screen area
        rotation = (float) Math.max(0.2, 1 - Math.abs(2 * rotation));

        // The overlay's alpha uses the same formula as the highlighted button, min(0.9,
        // 3·|dx|/width).
        float shadowRange = (float) Math.min(SELECTED_ALPHA, Math.abs(2 * deltaX * 1.5 / maxWidth));

        // 卡片沿圆弧移动，通过三角关系x^2+(y-r)^2=r^2求y
        int radius = DimenUtils.dpToPx(getContext(), 500);
        // The card follows a circle of radius r (500dp): y = r − √(r² − dx²). For the arc, dx is
        // limited to ±r so the root and arcsine stay real.
        float arcX = Math.max(-radius, Math.min(radius, deltaX));
        double y = radius - Math.sqrt(radius * radius - arcX * arcX);
        // The rotation is 45 × asin(dx/r) degrees. Example at density 3 (r = 1500px) with dx =
        // 300: y = 1500 − √(2250000 − 90000) ≈ 30.3px and rotation ≈ 9.1°. At dx = r it reaches
        // about 70.7°. translationX itself uses the unclamped deltaX.
        double rotated = 45 * Math.asin(arcX / radius);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(cardViews[0], "translationX", new float[]{deltaX}).setDuration(0);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(cardViews[0], "translationY", new float[]{(float) y}).setDuration(0);
        ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(cardViews[0], "rotation", new float[]{(float) rotated}).setDuration(0);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(foregroundLayout, "alpha", new float[]{shadowRange}).setDuration(0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY, animatorRotate, animatorAlpha);
        animatorSet.start();
    }

    /**
     * Zero duration makes this an immediate set, used while dragging.
     */
    private void scaleView(View view, float scaleX, float scaleY) {
        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(view);
        animator.scaleX(scaleX);
        animator.scaleY(scaleY);
        animator.setDuration(0);
        animator.start();
    }

    private void resetCard() {
        // Over 400ms with overshoot, the front card returns to its resting position and angle, the
        // overlay fades to 0 and both buttons return to full alpha. Button selection is cleared as
        // soon as the animation starts.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(cardViews[0], "translationX", new float[]{0}).setDuration(animDuration);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(cardViews[0], "translationY", new float[]{0}).setDuration(animDuration);
        ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(cardViews[0], "rotation", new float[]{0}).setDuration(animDuration);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(foregroundLayout, "alpha", new float[]{0}).setDuration(animDuration);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(addButton, "alpha", new float[]{1}).setDuration(animDuration);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(ignoreButton, "alpha", new float[]{1}).setDuration(animDuration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY, animatorRotate, animatorAlpha, animator2, animator3);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                resetButtons();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void resetButtons() {
        addButton.setSelected(false);
        ignoreButton.setSelected(false);
    }

    /*
     * Animate the view to the given translation, then notify the listener
     */
    private void animateView(View view, float translationX, float translationY, boolean isReset, final AnimatorListenerAdapter listener) {
        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(view);
        animator.translationX(translationX);
        animator.translationY(translationY);
        animator.setDuration(animDuration);
        animator.setInterpolator(isReset ? new OvershootInterpolator() : new LinearInterpolator()); // OvershootInterpolator when returning to the original position
        animator.setListener(listener);
        animator.start();
    }

    private void animateViewOut(View view, float translationX, float translationY, final AnimatorListenerAdapter listener) {
        // AnticipateInterpolator pulls the card back briefly before it flies out. swipeOut uses
        // this for its throw-out.
        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(view);
        animator.translationX(translationX);
        animator.translationY(translationY);
        animator.setDuration(animDuration);
        animator.setInterpolator(new AnticipateInterpolator());
        animator.setListener(listener);
        animator.start();
    }


    /**
     * isReset picks overshoot for returning to rest and linear easing otherwise, the same rule as
     * animateView.
     */
    private void animateScale(View view, float scaleX, float scaleY, boolean isReset, final AnimatorListenerAdapter listener) {
        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(view);
        animator.scaleX(scaleX);
        animator.scaleY(scaleY);
        animator.setDuration(animDuration);
        animator.setInterpolator(isReset ? new OvershootInterpolator() : new LinearInterpolator()); // OvershootInterpolator when returning to the original position
        animator.setListener(listener);
        animator.start();
    }

    /*
     * Get the direction of where they swiped (left or right)
     */
    private DIRECTION getDirection(float deltaX) {
        // A deltaX of exactly 0 maps to LEFT.
        return (deltaX > 0) ? DIRECTION.RIGHT : DIRECTION.LEFT;
    }


}
