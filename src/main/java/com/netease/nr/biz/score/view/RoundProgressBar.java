/*
 * A circular progress view that draws a filled centre disc, a full ring around it and, when
 * progress is positive, a progress arc over the ring. Sizes and colours come once from styled XML
 * attributes in the constructor, and the paints are built from them. onDraw recomputes the centre
 * from the view's current size, and setProgress stores a new sweep and requests a redraw.
 */
package com.netease.nr.biz.score.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nt.topline.CursorColumns;

public class RoundProgressBar extends View {

    private float radius; // 半径
    private float arcRadius; // 绘画arc时的半径
    private float strokeWidth; // 线宽
    private int centerColor; // 圆心颜色
    private int progressColor; // 进度条颜色
    private int ringColor; // 整个圆环颜色
    private float maxProgress = 360; // 设置总进度
    private Paint fillPaint; // 画笔一，用来画圆形的填充色
    private Paint ringPaint; // 画笔二，用来画总圆环
    private Paint progressPaint; // 用来画总进度
    private Paint textPaint;
    private float progress; // 设置当前进度
    private float textHeight; // 文字高度

    private int centerX, centerY; // 中心点

    /**
     * Only the XML-inflation constructor exists, so attributes must be read before the paints are
     * built, because each paint copies the colours and stroke width.
     */
    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
        initPaints();

    }

    private void initAttributes(Context context2, AttributeSet attrs) {
        // Reads indices 0 to 4 of the styleable array; with no attributes set, the radius is 80
        // px, the stroke is 10 px and every colour is white.
        TypedArray array = context2.getTheme().obtainStyledAttributes(attrs, CursorColumns.Styleable.TasksCompletedView, 0, 0);

        radius = array.getDimension(0, 80.0f);
        strokeWidth = array.getDimension(1, 10.0f);

        centerColor = array.getColor(2, Color.WHITE);
        progressColor = array.getColor(3, Color.WHITE);
        ringColor = array.getColor(4, Color.WHITE);

        // The stroke is centred on its path, so placing the path half a stroke outside the disc
        // makes the ring's inner edge meet the disc. For example, radius 80 and stroke 10 give a
        // path at 85 and a ring from 80 to 90.
        arcRadius = radius + strokeWidth / 2;
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);// 设置画笔为抗锯齿
        fillPaint.setColor(centerColor);// 设置画笔颜色
        fillPaint.setStyle(Paint.Style.FILL);// 设置画笔模式为填充

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        /**
         * 设置文字的画笔
         */
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(progressColor);
        // The text size is half the radius, 40 px for the default radius of 80.
        textPaint.setTextSize(radius / 2);
        // 获取文字高度
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The height is rounded up to whole pixels from the font's ascent-to-descent span.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 获取圆心的坐标
        centerX = getWidth() / 2;
        // Recomputed on every draw, so the shapes stay centred after a resize.
        centerY = getHeight() / 2;

        // 画圆心
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        // 画总圆环
        RectF ringOval = new RectF();
        ringOval.left = centerX - arcRadius; // 左上角x
        ringOval.top = centerY - arcRadius; // 左上角y
        // This equals centerX + arcRadius, so the oval is a square of side 2 × arcRadius around
        // the centre.
        ringOval.right = arcRadius * 2 + (centerX - arcRadius); // 右下角x
        ringOval.bottom = arcRadius * 2 + (centerY - arcRadius); // 右下角y
        // Draws a full 360-degree ring with ringPaint, underneath the progress arc.
        canvas.drawArc(ringOval, 0, 360, false, ringPaint);

        // 总进度
        if (progress > 0) {
            // 画进度圆环
            RectF oval = new RectF();
            oval.left = centerX - arcRadius; // 左上角x
            oval.top = centerY - arcRadius; // 左上角y
            oval.right = arcRadius * 2 + (centerX - arcRadius); // 右下角x
            oval.bottom = arcRadius * 2 + (centerY - arcRadius); // 右下角y
            canvas.drawArc(oval, -90, progress, false, progressPaint); // 绘制进度圆弧，这里是-90度，是因为我们觉得0度是在3点钟方向，我们想要的起始方向是12点钟方向相对于0度的偏移量。
        }
    }

    /**
     * The value is used directly as the arc's sweep in degrees, so 180 draws half the ring, and
     * zero or a negative value draws no arc.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        // postInvalidate is used rather than invalidate, so this may be called from a non-UI
        // thread.
        postInvalidate();
    }

}
