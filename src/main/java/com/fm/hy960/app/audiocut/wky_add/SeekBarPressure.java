/*
 * Draws a two-thumb range slider whose thumbs mark a low and a high value on a scale from 0 to
 * mMaxValue, and labels each thumb with its value as minutes, seconds and tenths. Values and
 * pixels are converted both ways: onMeasure and the setProgress methods turn values into thumb
 * centre x positions, and onDraw turns the current positions back into values for the labels and
 * the listener. ACTION_DOWN decides which thumb or track side was hit and stores it in mTouchArea,
 * and ACTION_MOVE then moves thumbs. Every change ends in invalidate, so onDraw is where drag
 * results reach the listener, unless mNeedCangge marks a value set from code.
 */
package com.fm.hy960.app.audiocut.wky_add;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fm.hy960.R;

import java.math.BigDecimal;

public class SeekBarPressure extends View{
    public static final String TAG = "SeekBarPressure";
    
    //当前Thumb中心所处于位置，即该X处
    public double mLeftThumbX = 0;
    public double mRightThumbX = 0;
    
    //滑动的范围宽度
    public int mBarWidth = 0;

    //滑块距离顶部的y坐标
    public int mBarTop = 30;

    public Drawable mLeftThumb;
    public Drawable mRightThumb;
    public Drawable mBackground;
    public Drawable mProgress;
    /**
     * Thumb size comes from the left thumb drawable only and is used for hit-testing, clamping and
     * drawing both thumbs.
     */
    public int mThumbWidth;
    public int mThumbHeight;


    /**
     * Hit-test results from resolveTouchArea; IN_MOVING (0) is also the starting value of
     * mTouchArea, and only THUMB_LOW and THUMB_HIGH make ACTION_MOVE move anything.
     */
    public static final int THUMB_LOW = 1;
    public static final int THUMB_HIGH = 2;
    public static final int PROGRESS_LOW = 3;
    public static final int PROGRESS_HIGH = 4;
    public static final int OTHER = 5;
    public static final int IN_MOVING = 0;

    public int mTouchArea = IN_MOVING;  //点下去时所处的范围


    public static final int[] EMPTY_STATE = new int[0];
    /**
     * Set on a thumb while it is touched so a state-list drawable can show its pressed look;
     * EMPTY_STATE restores it on ACTION_UP.
     */
    public static final int[] PRESSED_STATE = new int[] { android.R.attr.state_pressed, android.R.attr.state_window_focused};


    /**
     * Seeded from the background's intrinsic size; onMeasure replaces the width with the measured
     * width, while the height stays the background's height and only sizes the track in onDraw.
     */
    public int mViewWidth;
    public int mViewHeight;
    /**
     * Full-scale value: 0..mMaxValue maps linearly onto x positions mThumbWidth/2..mThumbWidth/2 +
     * mBarWidth, and formatDuration reads the mapped values as milliseconds.
     */
    public long mMaxValue = 100;

    /**
     * Only onMeasure and the setProgress methods turn these into thumb positions; dragging moves
     * the thumbs but does not write back to these fields.
     */
    public double mLeftProgressValue = 0;
    public double mRightProgressValue = 100;
    public OnRangeChangeListener mOnRangeChangeListener;
    
    //由代码设置进度时为true，此时onDraw不回调
    public boolean mNeedCangge = false;


    public static interface OnRangeChangeListener {

        /**
         * Both values are in units of mMaxValue, truncated to int.
         */
        void onRangeChanged(SeekBarPressure leftResolutionSeekBar, int leftValue, int rightValue);//值改变函数

        /**
         * Called on ACTION_DOWN before hit-testing; onStopTrackingTouch follows on ACTION_UP.
         */
        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }


    public SeekBarPressure(Context context) {
        this(context, null);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The same drawable resource backs both the background and the progress, and another backs
     * both thumbs; thumbs start in the unpressed state.
     */
    public SeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = this.getResources();
        mBackground = res.getDrawable(R.drawable.seekbarpressure_bg_normal);
        mProgress = res.getDrawable(R.drawable.seekbarpressure_bg_normal);
        mLeftThumb = res.getDrawable(R.drawable.seekbarpressure_low);
        mRightThumb = res.getDrawable(R.drawable.seekbarpressure_low);
        mLeftThumb.setState(EMPTY_STATE);
        mRightThumb.setState(EMPTY_STATE);
        
        mViewWidth = mBackground.getIntrinsicWidth();
        mViewHeight = mBackground.getIntrinsicHeight();
        mThumbWidth = mLeftThumb.getIntrinsicWidth() ;
        mThumbHeight = mLeftThumb.getIntrinsicHeight();
    }

    /**
     * 设置左侧进度，以mMaxValue为满值
     *
     * @param  value  number value
     */
    public void setProgressLow(double value) {
        mLeftProgressValue = value;
        // Example: mMaxValue 100, mBarWidth 200, mThumbWidth 20 and value 25 give 25/100*200 = 50,
        // plus 10, so x = 60. Before the first onMeasure mBarWidth is 0, so the thumb sits at
        // mThumbWidth/2 until onMeasure recomputes it.
        mLeftThumbX = roundTwoDecimals(value/mMaxValue*mBarWidth)+mThumbWidth/2;
        // Stops onDraw from sending its own notification; the listener is instead called directly
        // below with the set value.
        mNeedCangge = true;
        if (mOnRangeChangeListener != null) {
            mOnRangeChangeListener.onRangeChanged(this, (int) value, (int) mRightProgressValue);
        }
        redraw();
    }

    public void setProgressHigh(double value) {
        mRightProgressValue = value;
        mRightThumbX = roundTwoDecimals(value/mMaxValue*mBarWidth)+mThumbWidth/2;
        if (mOnRangeChangeListener != null) {
            mOnRangeChangeListener.onRangeChanged(this, (int) mLeftProgressValue, (int) value);
        }
        // Set after the listener call here but before it in setProgressLow; either way it is true
        // by the time the queued onDraw runs.
        mNeedCangge = true;
        redraw();
    }
    
    /**
     * Stores the value only: no listener call, and the thumb moves only when onMeasure next maps
     * values to positions.
     */
    public void setLeftLow(int value) {
        mLeftProgressValue = value;
        
    }

    public void setRightLow(int value) {
        mRightProgressValue = value;
    }

    /**
     * Thumbs keep their pixel positions until the next onMeasure or setProgress call, but onDraw
     * uses the new scale at once for labels and listener values.
     */
    public void setDuration(long d) {
        mMaxValue = d;
    }

    public void setOnSeekBarChangeListener(OnRangeChangeListener listener) {
        mOnRangeChangeListener = listener;
    }


    /**
     * Rounds the exact binary value of d half up to two places, e.g. 60.125 becomes 60.13.
     */
    public static double roundTwoDecimals(double d) {
        BigDecimal bigDecimal = new BigDecimal(d);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    
    /**
     * Splits milliseconds into whole minutes, seconds and tenths with no zero padding; e.g. 75300
     * gives minute 1, remainder 15300, second 15, then 300/100 = 3, so "1:15.3".
     */
    public String formatDuration(long duration) {
        int MINUTE_MILLIS = 60 * 1000;// 分
        int SECOND_MILLIS = 1000;// 秒
        int MILLIS_MILLIS = 100;// 0.1秒
        
        int minute = (int) duration / MINUTE_MILLIS;
        long temp = duration - minute * 60 * SECOND_MILLIS;
        int second = (int) temp / SECOND_MILLIS;
        int milsecond = (int) (temp - second * SECOND_MILLIS) / MILLIS_MILLIS;
        String result = minute + ":" + second + "." + milsecond;

        return result;
    }

    /**
     * Every result except OTHER needs y within the thumb row, mBarTop to mBarTop + mThumbHeight;
     * tests run in order, so where the thumbs overlap the left thumb wins.
     */
    public int resolveTouchArea(MotionEvent event) {
        int top = mBarTop;
        int bottom = mBarTop+mThumbHeight;
        if (event.getY() >= top && event.getY() <= bottom && event.getX() >= mLeftThumbX - mThumbWidth / 2 && event.getX() <= mLeftThumbX + mThumbWidth / 2) {
            return THUMB_LOW;
        } else if (event.getY() >= top && event.getY() <= bottom && event.getX() >= mRightThumbX - mThumbWidth / 2 && event.getX() <= mRightThumbX + mThumbWidth / 2) {
            return THUMB_HIGH;
        } else if (event.getY() >= top && event.getY() <= bottom && ((event.getX() >= 0 && event.getX() < mLeftThumbX - mThumbWidth / 2) || (event.getX() > mLeftThumbX + mThumbWidth / 2 && event.getX() <= (mRightThumbX + mLeftThumbX) / 2))) {
            return PROGRESS_LOW;
        } else if (event.getY() >= top && event.getY() <= bottom && ((event.getX() > (mRightThumbX + mLeftThumbX) / 2 && event.getX() < mRightThumbX - mThumbWidth / 2 ) || (event.getX() > mRightThumbX + mThumbWidth / 2 && event.getX() <= mViewWidth))) {
            return PROGRESS_HIGH;
        } else if (event.getX() >= 0 && event.getX() <= mViewWidth && event.getY() >= top && event.getY() <= bottom) {
            // Catch-all for points in the row and within the view width that none of the tests
            // above match.
            return IN_MOVING;
        } else {
            return OTHER;
        }
    }
    
    /**
     * 布局大小测量
     */
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  
    {  
        // The spec size is used whatever the mode; e.g. width 220 with a 20 px thumb gives
        // mBarWidth 200 and a thumb range of x 10 to 210.
        int width = getSpecSize(widthMeasureSpec);
        mViewWidth = width;
        mRightThumbX = width-mThumbWidth/2;
        mLeftThumbX = mThumbWidth / 2;
        
        mBarWidth = width - mThumbWidth;//滑动范围去掉两端各半个滑块的宽度
                
        // Positions are rebuilt from the stored progress values, so after a re-measure the thumbs
        // return to those values, not to where they were dragged.
        mLeftThumbX = roundTwoDecimals(mLeftProgressValue/mMaxValue*mBarWidth)+mThumbWidth/2;
        mRightThumbX= roundTwoDecimals(mRightProgressValue/mMaxValue*mBarWidth)+mThumbWidth/2;

        // Height covers only the thumb row plus 2 px; the labels at baseline y 15 fit in the gap
        // above mBarTop.
        int mBarBottom = mBarTop+mThumbHeight+2;
        setMeasuredDimension(width, mBarBottom);
        
    }  

    //仅在EXACTLY模式下使用给定尺寸，否则返回默认值100
    public final int getExactSizeOrDefault(int measureSpec)
    {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        return mode == MeasureSpec.AT_MOST || mode != MeasureSpec.EXACTLY ? 100 : size;
    }
  
    /**
     * Returns the size in every mode, so under AT_MOST the view takes the full width its parent
     * offers.
     */
    public final int getSpecSize(int measureSpec)  
    {  
        int mode = MeasureSpec.getMode(measureSpec);  
        int size = MeasureSpec.getSize(measureSpec);  
          
        return size;  
    }  

    /**
     * 触屏事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){

            if (mOnRangeChangeListener != null) {
                mOnRangeChangeListener.onStartTrackingTouch();
                // Re-enables onDraw notifications for the drag; it is cleared only when a listener
                // is set.
                mNeedCangge = false;
            }


            int result = resolveTouchArea(event);
            // Kept for the whole gesture; since ACTION_MOVE only drags THUMB_LOW or THUMB_HIGH, a
            // track tap moves a thumb once, on press.
            mTouchArea = result;
            if (result == THUMB_LOW) {
                mLeftThumb.setState(PRESSED_STATE);
            } else if (result == THUMB_HIGH) {
                mRightThumb.setState(PRESSED_STATE);
            } else if (result == PROGRESS_LOW) {
                mLeftThumb.setState(PRESSED_STATE);
                // A low-side tap jumps the left thumb to the touch x, clamped to the bar ends;
                // e.g. x 5 with a 20 px thumb snaps to 10.
                if (event.getX() < 0 || event.getX() <= mThumbWidth / 2) {
                    mLeftThumbX = mThumbWidth / 2;
                } else if (event.getX() > mViewWidth - mThumbWidth / 2) {
                    mLeftThumbX = mBarWidth+mThumbWidth/2;
                } else {
                    mLeftThumbX = roundTwoDecimals(event.getX());
                }
            } else if (result == PROGRESS_HIGH) {
                mRightThumb.setState(PRESSED_STATE);
                // Only the right end is clamped for the high thumb.
                if (event.getX() >= mViewWidth - mThumbWidth / 2) {
                    mRightThumbX = mBarWidth+mThumbWidth/2;
                } else {
                    mRightThumbX = roundTwoDecimals(event.getX());
                }
            }
            redraw();// 重绘背景
            
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mTouchArea == THUMB_LOW) {
                // Left-thumb drag: clamp at the bar start, and at or past the bar end both thumbs
                // park at the end.
                if (event.getX() < 0 || event.getX() <= mThumbWidth / 2) {
                    mLeftThumbX = mThumbWidth / 2;
                } else if (event.getX() >= mViewWidth - mThumbWidth / 2) {
                    mRightThumbX = mLeftThumbX = mBarWidth+mThumbWidth/2;
                } else {
                    mLeftThumbX = roundTwoDecimals(event.getX());
                    // When the left thumb reaches or passes the right one, the right thumb is
                    // pushed to the same x, capped at the bar end.
                    if (mRightThumbX - mLeftThumbX <= 0) {
                        mRightThumbX = roundTwoDecimals(event.getX()) > mBarWidth + mThumbWidth / 2 ? mBarWidth + mThumbWidth / 2 : roundTwoDecimals(event.getX());
                    }
                }
            } else if (mTouchArea == THUMB_HIGH) {
                // Mirror of the left drag: before the bar start both thumbs park at the start,
                // past the end the right thumb clamps, and crossing the left thumb drags it along,
                // floored at the bar start.
                if (event.getX() < mThumbWidth / 2) {
                    mRightThumbX = mLeftThumbX = mThumbWidth / 2;
                } else if (event.getX() > mViewWidth - mThumbWidth / 2) {             
                mRightThumbX = mBarWidth+mThumbWidth/2;
                } else {
                    mRightThumbX = roundTwoDecimals(event.getX());
                    if (mRightThumbX - mLeftThumbX <= 0) {
                        mLeftThumbX = roundTwoDecimals(event.getX()) < mThumbWidth / 2 ? mThumbWidth / 2 : roundTwoDecimals(event.getX());
                    }
                }
            }
            // The resulting onDraw reports the new range to the listener while mNeedCangge is
            // false.
            redraw();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Both thumbs lose the pressed look whichever was touched; dragged positions are not
            // stored into the progress fields.
            mLeftThumb.setState(EMPTY_STATE);
            mRightThumb.setState(EMPTY_STATE);
            if (mOnRangeChangeListener != null) {
                mOnRangeChangeListener.onStopTrackingTouch();
            }

        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the MOVE and
        // UP events of the gesture.
        return true;
    }

    @Override
    public void onLayout(boolean changed, int l, int t,
            int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setColor(0xFF000000);
        paint.setTextSize(20f);
        // The track is centred vertically on the thumb centre line and inset half a thumb at each
        // end, so its ends meet the thumb centres at the extremes.
        int mY = mBarTop + mThumbHeight/2;
        int mLeft = mThumbWidth/2;
        int mRight = mViewWidth - mThumbWidth/2;
        int mTop = mY - mViewHeight/2;
        int mBottom = mViewHeight + mTop;
        mBackground.setBounds(mLeft, mTop, mRight, mBottom);
        mBackground.draw(canvas);
        // The progress drawable spans exactly between the two thumb centres.
        mProgress.setBounds((int)mLeftThumbX, mTop, (int)mRightThumbX,mBottom);
        mProgress.draw(canvas);

        mLeftThumb.setBounds((int) (mLeftThumbX-mThumbWidth/2), mBarTop, (int)(mLeftThumbX+mThumbWidth/2), mBarTop+mThumbHeight);
        mLeftThumb.draw(canvas);

        mRightThumb.setBounds((int) (mRightThumbX-mThumbWidth/2), mBarTop, (int)(mRightThumbX+mThumbWidth/2), mBarTop+mThumbHeight);
        mRightThumb.draw(canvas);

        //draw description
        double mReg = roundTwoDecimals(((mLeftThumbX-mThumbWidth/2)*mMaxValue/mBarWidth));
        // Inverse of the setProgress mapping: x 60, thumb 20, mBarWidth 200, mMaxValue 100 give
        // (60-10)*100/200 = 25; labels and listener both use these derived values.
        double mRightReg=roundTwoDecimals(((mRightThumbX-mThumbWidth/2)*mMaxValue/mBarWidth));
        // Labels are centred just left of each thumb centre at baseline y 15, above the thumbs.
        canvas.drawText(""+formatDuration((long)mReg), (int)mLeftThumbX-2 - 2, 15, paint);
        canvas.drawText(""+formatDuration((long)mRightReg), (int)mRightThumbX-2, 15, paint);
        
        
        //位置改变时通知，由代码设置进度(mNeedCangge为true)时不通知
        if(mOnRangeChangeListener != null && false == mNeedCangge){
            // Fires on every draw pass while the flag is false, not only after touches.
            mOnRangeChangeListener.onRangeChanged(this, (int)mReg, (int)mRightReg);
        }
    }

    /**
     * Only schedules onDraw rather than drawing at once.
     */
    public final void redraw() {
        invalidate(); // 重绘新的背景
    }
}
