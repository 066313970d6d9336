/*
 * Draws an amplitude waveform as one vertical line per sample, mirrored around the vertical
 * centre, with a centre line, translucent white overlays over the left and right parts, and an
 * optional progress cursor. setWaveform stores the raw samples, and computeWaveform turns them
 * into half-heights in pixels. Because computeWaveform needs the measured height, it runs at once
 * only after the first measure; otherwise onLayout runs it while dataReady is false. onDraw then
 * paints the lines, the overlays from minBili and maxBili, and the cursor at this_x. The overlay
 * fractions and the cursor position take effect at the next draw, since their setters do not
 * request one.
 */
package com.fm.hy960.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;

public class SimpleWaveformView extends View {


    /**
     * Holds one half-height in pixels per sample once computeWaveform has run; setWaveform stores
     * the raw samples here until then.
     */
    protected int[] waveformData;//绘制波形的数据
    private Paint waveformPaint;// 画笔
    private Paint playedPaint;// 已播放的部分
    private Paint remainingPaint;// 未播放的部分
    private Paint cursorPaint;//当前进度 竖线的颜色
    private Paint centerLinePaint; //线中线

    public SimpleWaveformView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints(context);
    }

    public SimpleWaveformView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaints(context);
    }

    public SimpleWaveformView(Context context) {
        super(context);
        initPaints(context);
    }

    /**
     * Fraction of the width, from the left, covered by the left overlay; maxBili is the fraction
     * where the right overlay starts, and 0 means there is no right overlay.
     */
    private float minBili = 0;//需要用浅色画的部分占比
    private float maxBili = 0;//需要用其他颜色画的部分占比 0没有说明一直画到结尾

    public void setMinBili(float minBili) {
        this.minBili = minBili;
    }

    public void setMaxBili(float maxBili) {
        this.maxBili = maxBili;
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    /**
     * Package-private; when true, drawWaveform adds a cursor line at this_x times the width.
     */
    boolean showCursor = false;//是否显示当前进度条
    private int[] rawData;//原始数据
    /**
     * Set by the first onMeasure; until then computeWaveform is deferred because it needs the
     * measured height.
     */
    private boolean measured = false;
    /**
     * Zero-length samples used when none are set; they give an empty waveform with only the centre
     * line.
     */
    private int[] emptyData = new int[0];


    /**
     * Static and read only in initPaints, so a new colour applies to views created afterwards, not
     * to existing ones.
     */
    private static int waveformColorRes = R.color.color_text_blue;

    public static void setWaveformColorRes(int waveformColorRes) {
        SimpleWaveformView.waveformColorRes = waveformColorRes;
    }

    protected int viewWidth = 0;
    protected int viewHeight = 0;

    /**
     * True once computeWaveform has run. onLayout computes only while it is false, so later size
     * changes keep the old heights until setWaveform is called again.
     */
    public boolean dataReady;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (measured) {
            if (!dataReady) {
                // 如果未设置rawdata，则设置假的0波形
                if (rawData != null) {
                    computeWaveform(rawData);
                } else {
                    computeWaveform(emptyData);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!measured) {
            measured = true;
        }
        // Width and height are taken straight from the parent's specs, so the view fills whatever
        // size it is offered, including under wrap_content.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int w = resolveSize(viewWidth, widthMeasureSpec);
        setMeasuredDimension(w, resolveSize(viewHeight, heightMeasureSpec));
    }

    private void initPaints(Context context) {
        setFocusable(false);
        waveformPaint = new Paint();
        waveformPaint.setStyle(Paint.Style.STROKE);
        waveformPaint.setStrokeWidth(ConvertUtils.dp2px(1f));
        waveformPaint.setStrokeJoin(Paint.Join.ROUND);
        waveformPaint.setAntiAlias(true);
        waveformPaint.setColor(context.getResources().getColor(waveformColorRes));
        centerLinePaint = new Paint();
        centerLinePaint.setAntiAlias(false);
        centerLinePaint.setStyle(Paint.Style.STROKE);
        centerLinePaint.setStrokeWidth(ConvertUtils.dp2px(1.5f));
        centerLinePaint.setColor(context.getResources().getColor(waveformColorRes));

        cursorPaint = new Paint();
        playedPaint = new Paint();
        remainingPaint = new Paint();

        rawData = null;
        dataReady = false;

    }

    //计算实际波形
    private void computeWaveform(int[] data) {
        final int count = data.length;
        // max starts at 1, so all-zero or negative samples still give a gain of 1.
        double max = 1;

        for (int i = 0; i < count; i++) {
            if (data[i] > max)
                max = data[i];
        }
        double gain = 1.0;
        // Only data louder than 255 is scaled down, so a peak of 510 gives a gain of 0.5; quieter
        // data keeps its values.
        if (max > 255.0) {
            gain = 255.0 / max;
        }
        // Histogram of the scaled sample levels, clamped to 0..255.
        int smoothedData[] = new int[256];

        double minGraph = 0;
        double maxGraph = 0;
        for (int i = 0; i < count; i++) {
            int smoothedNum = (int) (data[i] * gain);
            if (smoothedNum < 0)
                smoothedNum = 0;
            if (smoothedNum > 255)
                smoothedNum = 255;
            if (smoothedNum > maxGraph) {
                maxGraph = smoothedNum;
            }
            smoothedData[smoothedNum]++;
        }

        int numFrames = 0;
        // Integer division makes the thresholds 5% and 1% of the sample count, rounded down, so
        // fewer than 20 samples leave minGraph at 0 and fewer than 100 leave maxGraph at the peak.
        double minThreshold = count / 20;
        double maxThreshold = count / 100;
        // minGraph climbs from 0 past the quietest 5% of samples, and maxGraph falls from the peak
        // past the loudest 1%, stopping at 2, so outliers do not set the scale.
        while (minGraph < 255 && (numFrames < minThreshold)) {
            numFrames += smoothedData[(int) minGraph];
            minGraph++;
        }
        numFrames = 0;
        while (maxGraph > 2 && (numFrames < maxThreshold)) {
            numFrames += smoothedData[(int) maxGraph];
            maxGraph--;
        }
        double[] rectHeight = new double[count];
        double unitHeight = maxGraph - minGraph;
        if (unitHeight <= 0) {
            unitHeight = 1;
        }

        for (int i = 0; i < count; i++) {
            // Worked case: 100 samples, five of them at 0 and one peak of 200, give minGraph 1,
            // maxGraph 199 and a unit of 198. A sample of 100 then maps to 0.5, is squared to
            // 0.25, and with a height of 120 becomes 15 px.
            double intermediate = ((data[i]) * gain - minGraph) / unitHeight;
            if (intermediate < 0)
                intermediate = 0;
            if (intermediate > 1)
                intermediate = 1;
            // Squaring keeps loud peaks tall and flattens the quiet parts.
            rectHeight[i] = intermediate * intermediate;
        }
        int yC1 = getMeasuredHeight() / 2;
        waveformData = new int[count];
        for (int i = 0; i < count; i++) {
            // Heights are in pixels, up to half the measured height, which is the most a line can
            // reach on either side of the centre.
            waveformData[i] = (int) (rectHeight[i] * yC1);
        }
        dataReady = true;
    }

    public void setWaveform(int[] arrayOfInt) {
        if (arrayOfInt != null) {
            rawData = arrayOfInt;
            // Raw samples stand in for the scaled data until the view is measured and
            // computeWaveform replaces them.
            waveformData = arrayOfInt;
            if (measured) {
                computeWaveform(rawData);
            }
        } else if (measured) {
            computeWaveform(emptyData);
        }

        // requestLayout leads to onLayout, which computes the waveform if that is still pending.
        requestLayout();
    }

    //默认画布
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveformData == null)
            return;

        int width = this.getWidth();
        //波形
        drawWaveform(canvas);
        // cy + cy / 2 - cy reduces to viewHeight / 2 with integer division, so the centre line
        // sits at half the height.
        int cy = this.viewHeight;

        //中线
        canvas.drawLine(0, cy + cy / 2 - cy, width, cy + cy / 2 - cy, centerLinePaint);

        if (playedPaint == null) {
            playedPaint = new Paint();
        }
        playedPaint.setColor(Color.parseColor("#ffffff"));
        // An alpha of 204 out of 255 makes the white overlay about 80% opaque over the waveform.
        playedPaint.setAlpha(204);
        // The left overlay spans 0 to viewWidth * minBili: a width of 300 and a minBili of 0.2
        // cover 0..60.
        canvas.drawRect(new RectF(0F, 0F, (float) (this.viewWidth * minBili), (float) this.viewHeight), playedPaint);
        if (remainingPaint == null) {
            remainingPaint = new Paint();
        }
        remainingPaint.setColor(Color.parseColor("#ffffff"));
        remainingPaint.setAlpha(204);
        // With maxBili 0 the rectangle has zero width, so no right overlay shows. Otherwise its
        // left bound reduces to viewWidth * maxBili: a width of 300 and a maxBili of 0.7 cover
        // 210..300.
        if (maxBili == 0) {
            canvas.drawRect(new RectF(viewWidth, 0F, viewWidth, this.viewHeight), remainingPaint);
        } else {
            canvas.drawRect(new RectF(viewWidth - viewWidth * (1 - maxBili), 0F, viewWidth, this.viewHeight), remainingPaint);
        }
    }

    protected void drawWaveform(Canvas canvas) {
        int fullh = this.getMeasuredHeight();
        int numSamples = waveformData.length;
        int samplesToDraw = numSamples;
        int yCenter = fullh / 2;
        // h reduces to fullh / 2, the centre the lines are drawn around.
        int h = fullh + yCenter - fullh;
        // At most one sample per dp of measured width; later samples are not drawn.
        if (samplesToDraw > this.getMeasuredWidth() / ConvertUtils.dp2px(1f))
            samplesToDraw = this.getMeasuredWidth() / ConvertUtils.dp2px(1f);
        float sampleWidth = ConvertUtils.dp2px(1f);
        // The array holds four floats per sample line plus four for the final centre segment,
        // which runs from 0 to the end of the drawn samples.
        float mLines[] = new float[(samplesToDraw * 4) + 4];
        int positionInMLines = 0;
        for (int i = 0; i < samplesToDraw; i++) {
            float left = sampleWidth * i;
            float halfHeightOfSample = waveformData[i];
            mLines[positionInMLines++] = left;
            mLines[positionInMLines++] = h + halfHeightOfSample;
            mLines[positionInMLines++] = left;
            mLines[positionInMLines++] = h - halfHeightOfSample;
        }
        mLines[positionInMLines++] = 0;
        mLines[positionInMLines++] = h;
        mLines[positionInMLines++] = samplesToDraw * sampleWidth;
        mLines[positionInMLines] = h;
        canvas.drawLines(mLines, waveformPaint);
        if (showCursor) {
            cursorPaint.setAntiAlias(true);
            cursorPaint.setStrokeWidth(2f);
            cursorPaint.setColor(Color.parseColor("#35FDFF"));
            cursorPaint.setStrokeCap(Paint.Cap.ROUND);
            // this_x is multiplied by the width, so it is a fraction: 0.5 puts the cursor in the
            // middle.
            canvas.drawLine(this.this_x * this.viewWidth, 0F, this.this_x * this.viewWidth, this.viewHeight, cursorPaint);
        }
    }

    /**
     * Cursor position as a fraction of viewWidth, set through setThis_x.
     */
    private float this_x = 0F;


    public void setThis_x(float this_x) {
        this.this_x = this_x;
    }

}
