package yolu.weirenmai.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.DimenUtils;
import yolu.weirenmai.R;

/**
 * Vertical index bar of letters beside a list. Touching or dragging over a letter reports it
 * once per change; lifting the finger reports the release. No letters are shown until
 * setLetters is called.
 */
public class AssortView extends View {

    public interface OnTouchAssortListener {
        void onLetterSelected(String letter);

        void onReleased();
    }

    private List<String> letters = new ArrayList<String>();
    private OnTouchAssortListener listener;
    private Paint paint = new Paint();
    private int selectedIndex = -1;

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DimenUtils.dpToPx(context, 12.0F));
    }

    /**
     * Takes one label per list row (repeats allowed) and shows each label once, in the order it
     * first appears. Null labels are skipped.
     */
    public void setLetters(String[] labels) {
        letters.clear();
        if (labels != null) {
            for (String label : labels) {
                if (label != null && !letters.contains(label)) {
                    letters.add(label);
                }
            }
        }
        selectedIndex = -1;
        invalidate();
    }

    public void setOnTouchAssortListener(OnTouchAssortListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = letters.size();
        if (count == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / count;
        float x = getWidth() / 2.0F;
        for (int i = 0; i < count; i++) {
            paint.setColor(getResources().getColor(i == selectedIndex ? R.color.text7 : R.color.text2));
            // Each letter is centred in its own slot of itemHeight.
            float y = itemHeight * i + itemHeight / 2.0F - (paint.descent() + paint.ascent()) / 2.0F;
            canvas.drawText(letters.get(i), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = letters.size();
        if (count == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) (event.getY() / getHeight() * count);
                if (index < 0) {
                    index = 0;
                } else if (index >= count) {
                    index = count - 1;
                }
                if (index != selectedIndex) {
                    selectedIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterSelected(letters.get(index));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                invalidate();
                if (listener != null) {
                    listener.onReleased();
                }
                return true;
            default:
                return true;
        }
    }
}
