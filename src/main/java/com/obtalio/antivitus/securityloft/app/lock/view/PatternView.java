/*
 * Tracks a single-finger gesture. ACTION_DOWN clears the last pattern and notifies the listener,
 * every down or move adds any unused dot under the finger, and ACTION_UP hands a non-empty pattern
 * to the listener. onDraw joins the chosen dots in order with the line paint, adds a trailing
 * segment to the finger while drawing, and paints all nine dots on top. The error flag only
 * recolours the line, until clear runs on the next touch.
 */
package com.obtalio.antivitus.securityloft.app.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid of dots that the finger joins into a pattern. The pattern is the string of the
 * touched dots, '1' to '9' row by row, one character per dot.
 */
public class PatternView extends View {

    /**
     * onPatternStart fires on each finger down. onPatternDetected fires on each lift that joined
     * at least one dot.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternDetected(String pattern);
    }

    private final StringBuilder pattern = new StringBuilder();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineColor;
    private final int errorColor;
    /**
     * Must be set before the first touch, since onTouchEvent calls it directly.
     */
    private OnPatternListener listener;
    private boolean error;
    /**
     * True between down and up. While it is true, the line runs on from the last chosen dot to the
     * finger.
     */
    private boolean drawing;
    private float fingerX;
    private float fingerY;

    public PatternView(Context context, int dotColor, int lineColor, int errorColor) {
        super(context);
        this.lineColor = lineColor;
        this.errorColor = errorColor;
        dotPaint.setColor(dotColor);
        linePaint.setStrokeWidth(12);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Shows the drawn pattern as wrong until the next touch. */
    public void setError() {
        error = true;
        invalidate();
    }

    public void clear() {
        pattern.setLength(0);
        error = false;
        invalidate();
    }

    private float centerX(int dot) {
        // Dots sit at 1/6, 3/6 and 5/6 of the width. For example, dot 4 ('5') is in column 4 % 3 =
        // 1, so x = width * 3 / 6, the middle.
        return getWidth() * (dot % 3 * 2 + 1) / 6f;
    }

    private float centerY(int dot) {
        // Rows work the same way on the height. Dot 7 ('8') is in row 7 / 3 = 2, so y = height * 5
        // / 6.
        return getHeight() * (dot / 3 * 2 + 1) / 6f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        // Other actions, such as cancel, only update the finger position and redraw.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clear();
                drawing = true;
                listener.onPatternStart();
                // falls through: the dot under the finger joins at once
            case MotionEvent.ACTION_MOVE:
                // A dot joins once, when the finger comes within a third of a cell of its center.
                float radius = Math.min(getWidth(), getHeight()) / 9f;
                // In a 900 by 900 view the reach is 100 px and dot centers are 300 px apart, so
                // the finger is never within reach of two dots at once.
                for (int dot = 0; dot < 9; dot++) {
                    char key = (char) ('1' + dot);
                    // indexOf limits each dot to one appearance, so a pattern has at most nine
                    // characters. Dots reached in the same event join in index order, not path
                    // order.
                    if (pattern.indexOf(String.valueOf(key)) < 0
                            && Math.hypot(fingerX - centerX(dot), fingerY - centerY(dot)) < radius) {
                        pattern.append(key);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A tap that hit no dot reports nothing, although onPatternStart has already
                // fired.
                if (pattern.length() > 0) {
                    listener.onPatternDetected(pattern.toString());
                }
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the view keeps receiving move and up events.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        linePaint.setColor(error ? errorColor : lineColor);
        float dotRadius = Math.min(getWidth(), getHeight()) / 30f;
        for (int i = 0; i < pattern.length(); i++) {
            int dot = pattern.charAt(i) - '1';
            float endX = i + 1 < pattern.length() ? centerX(pattern.charAt(i + 1) - '1') : fingerX;
            float endY = i + 1 < pattern.length() ? centerY(pattern.charAt(i + 1) - '1') : fingerY;
            // Each segment runs from one chosen dot to the next. The last dot's segment goes to
            // the finger and is drawn only while the finger is down.
            if (i + 1 < pattern.length() || drawing) {
                canvas.drawLine(centerX(dot), centerY(dot), endX, endY, linePaint);
            }
            // A filled circle twice the dot radius, in the line colour, marks each chosen dot
            // beneath the plain dot.
            canvas.drawCircle(centerX(dot), centerY(dot), dotRadius * 2, linePaint);
        }
        // Plain dots are drawn last so they sit over the lines and the highlights.
        for (int dot = 0; dot < 9; dot++) {
            canvas.drawCircle(centerX(dot), centerY(dot), dotRadius, dotPaint);
        }
    }
}
