package group.pals.android.lib.ui.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the small replacement for the android-lockpattern library (not served): a 3x3 grid of dots
 * the user joins with one stroke. Cells are numbered 0-8 row by row; when the finger lifts, the
 * listener gets the joined cells as a string of digits, e.g. "03678".
 */
public class LockPatternView extends View {
    private static final int NORMAL = 0xFF3F9AE8;
    private static final int WRONG = 0xFFE84F3F;
    private final List<Integer> cells = new ArrayList<Integer>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private boolean stealth;
    private boolean wrong;
    private boolean drawing;
    private float fingerX, fingerY;

    /**
     * Only this Context constructor is defined, so this view cannot be inflated from an XML
     * layout, unlike the library's view, which also takes an AttributeSet.
     */
    public LockPatternView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** In stealth mode the dots the finger joins and the path between them are not shown. */
    public void setStealth(boolean stealth) {
        this.stealth = stealth;
        invalidate();
    }

    /** Shows the current pattern as wrong until it is cleared. */
    public void showWrong() {
        wrong = true;
        invalidate();
    }

    public void clearPattern() {
        cells.clear();
        wrong = false;
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int side = Math.min(width, height);
        if (side == 0) {
            side = Math.max(width, height);
        }
        setMeasuredDimension(side, side);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int cell) {
        return (cell % 3 + 0.5f) * cellSize();
    }

    private float centerY(int cell) {
        return (cell / 3 + 0.5f) * cellSize();
    }

    /** The cell whose dot the point touches, or -1. */
    private int hit(float x, float y) {
        float size = cellSize();
        if (size <= 0) {
            return -1;
        }
        int column = (int) (x / size);
        int row = (int) (y / size);
        if (column < 0 || column > 2 || row < 0 || row > 2) {
            return -1;
        }
        int cell = row * 3 + column;
        float dx = x - centerX(cell);
        float dy = y - centerY(cell);
        return dx * dx + dy * dy <= (size * 0.35f) * (size * 0.35f) ? cell : -1;
    }

    private void add(int cell) {
        if (cell < 0 || cells.contains(cell)) {
            return;
        }
        if (!cells.isEmpty()) {
            // A stroke that passes straight over a middle dot joins it too.
            int last = cells.get(cells.size() - 1);
            int r1 = last / 3, c1 = last % 3, r2 = cell / 3, c2 = cell % 3;
            if ((r1 + r2) % 2 == 0 && (c1 + c2) % 2 == 0) {
                int middle = ((r1 + r2) / 2) * 3 + (c1 + c2) / 2;
                if (!cells.contains(middle)) {
                    cells.add(middle);
                }
            }
        }
        cells.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                add(hit(fingerX, fingerY));
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        add(hit(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    add(hit(fingerX, fingerY));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    add(hit(fingerX, fingerY));
                    drawing = false;
                    if (!cells.isEmpty() && listener != null) {
                        StringBuilder pattern = new StringBuilder();
                        for (int cell : cells) {
                            pattern.append(cell);
                        }
                        listener.onPatternDetected(pattern.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int colour = wrong ? WRONG : NORMAL;
        boolean showPath = !stealth || wrong;
        linePaint.setColor(colour);
        linePaint.setStrokeWidth(size * 0.06f);
        if (showPath) {
            for (int i = 1; i < cells.size(); i++) {
                canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)),
                        centerX(cells.get(i)), centerY(cells.get(i)), linePaint);
            }
            if (drawing && !cells.isEmpty()) {
                int last = cells.get(cells.size() - 1);
                canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
            }
        }
        for (int cell = 0; cell < 9; cell++) {
            boolean on = showPath && cells.contains(cell);
            dotPaint.setColor(on ? colour : Color.LTGRAY);
            canvas.drawCircle(centerX(cell), centerY(cell), size * (on ? 0.14f : 0.08f), dotPaint);
        }
    }

    /**
     * This listener has one method and gets the joined cells as a digit string, unlike the
     * library's OnPatternListener, whose onPatternDetected gets a list of Cell objects and which
     * also has start, cleared and cell-added callbacks.
     */
    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }
}
