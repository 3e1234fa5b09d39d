// Stand-in for net.igenius.customcheckbox.CustomCheckBox, which no registry serves: a plain check
// box (an outlined square, filled with a tick when checked) that toggles on a tap. It extends View,
// not CompoundButton: CompoundButton's own setOnCheckedChangeListener would make the callers'
// two-argument lambdas ambiguous. The animate flag of setChecked is ignored (no animation).
package net.igenius.customcheckbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CustomCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /** The listener hears only real changes. */
    public void setChecked(boolean checked, boolean animate) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float side = Math.min(getWidth(), getHeight()) - 4 * density;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        paint.setStrokeWidth(2 * density);
        paint.setColor(checked ? Color.rgb(0x00, 0x96, 0x88) : Color.GRAY);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawRect(left, top, left + side, top + side, paint);
        if (checked) {
            Path tick = new Path();
            tick.moveTo(left + side * 0.2f, top + side * 0.5f);
            tick.lineTo(left + side * 0.42f, top + side * 0.72f);
            tick.lineTo(left + side * 0.8f, top + side * 0.3f);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(tick, paint);
        }
    }
}
