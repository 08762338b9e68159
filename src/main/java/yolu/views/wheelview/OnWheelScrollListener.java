package yolu.views.wheelview;

/**
 * Told when a wheel starts and stops moving.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    /**
     * Called once the wheel rests on its current item.
     */
    void onScrollingFinished(WheelView wheel);
}
