/*
 * Draws a horizontally scrollable chart. The top holds Y tick labels and grid lines. Below them
 * are a date row and one row per category, with bars, value text and smoothed data lines laid over
 * one column per date. A caller sets ticks with setYAxisMaxValue, dates with setXdots, series with
 * setListDisDots and, optionally, categories with setCategoryList, then calls reDraw. reDraw runs
 * initData to check and lay out the data before the view is measured and drawn. Drags add to
 * mTotalScrollX and flings move the OverScroller; onDraw combines both into mCurrentX, the offset
 * added to every column's x. With animation on, a ValueAnimator drives mPhaseY from 1 to 0 so
 * lines rise from the bottom grid line.
 */
package com.fenvalin.detailform.hor_bar_with_line_chart;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.fenvalin.detailform.R;
import com.fenvalin.detailform.exception.YCoordinateException;
import com.fenvalin.detailform.utils.DoubleUtils;
import com.fenvalin.detailform.utils.UiUtils;
import com.fenvalin.detailform.vo.CategoryVo;
import com.fenvalin.detailform.vo.DotVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Needs its data set and reDraw called first; until then onMeasure falls back to View's default
 * and onDraw draws nothing.
 */
public class ChartLine extends View {

    private static final String TAG = "ChartLine";
    /**
     * Field initializers run after View's constructor returns, so getContext() is already usable
     * here. Rows and bars with index 0, 1 and 2 use these three colors in that order.
     */
    private int blue = ContextCompat.getColor(getContext(), R.color.weixin);
    private int yellow = ContextCompat.getColor(getContext(), R.color.alipay);
    private int red = ContextCompat.getColor(getContext(), R.color.app_red);

    /**
     * Replaced in initData by the smaller of the date count and mDefXMaxNum; the screen width is
     * divided by it to get the column width.
     */
    private float mXvisibleNum = 7;     //X坐标可显示的个数

    private int mYvisibleNum;   //Y坐标可现实的个数
    private int mYTickNum;      //Y坐标刻度的个数
    private double mYAxisMaxValue;     //展示的最大量

    private double mScreenHeight;
    //屏幕宽度（用于计算X坐标的宽度或间隔）
    private double mScreenWidth;

    /**
     * Column width in pixels; each date gets one column, so the content is mLeftTextWidth plus
     * dates times this wide.
     */
    private double mXinterval;   //x坐标的间隔

    /**
     * Row height in pixels, shared by every Y segment, the date row and each category row.
     */
    private double mYinterval;   //y坐标的间距
    /**
     * Height asked for by wrap_content or unspecified heights, computed in initData.
     */
    private double mChartHeight;

    private float mYNumRightPadding;    //Y轴坐标数据的右边内框
    private float mLeftTextWidth;       //Y轴坐标左边文字的宽度

    private Paint mXlinePaint;          //坐标线画笔
    private TextPaint mYNumPaint;       //Y坐标的画笔
    private TextPaint mYTableTextPaint; //表格画笔
    private Paint mLinePaint;           //主视图中的线画笔
    private PathMeasure mPathMeasure;       //PathMeasure（用来测量Path的路径）
    private Rect mContentRect;          //内容区域（整个画布的区域）
    private Paint mCanvasBGPaint;       //画布背景画笔（防止内容区域溢出）
    private Paint mBarPaint;            //柱状图画笔
    private Paint mTableValuePaint;     //表格数据画笔
    private Paint mLeftDotPaint;        //表格左边的颜色点
    private Paint mDateBGPaint;         //日期的背景颜色
    private Paint mPointPaint;          //线的坐标的点画笔

    private List<String> mXdots;       //X坐标的数据（日期）
    private List<Double> mYdots;        //Y坐标的数据
    private List<List<DotVo>> mListDisDots;    //实际的坐标点
    private List<CategoryVo> mCategoryList;    //主视图比例展示的类别

    /**
     * Half the Y label text height; shifts every grid line down so the top label fits below y 0.
     */
    private float mYOffset;             //坐标视图Y轴偏移
    /**
     * No code here assigns it, so it stays 0 and is the upper bound of the scroll offset in
     * onDraw.
     */
    private float mMaxRightScrollDis;   //伸缩或平移图表所能移动的最大的最右边的距离
    /**
     * Screen width minus view width, set in onSizeChanged; it is negative when the view is wider
     * than the screen, and it is the lower bound of the scroll offset.
     */
    private float mMaxLeftScrollDis;    //伸缩或平移图表所能移动的最大的最左边的距离

    /**
     * Holds the fling part of the horizontal offset; its x is added to mTotalScrollX when drawing.
     */
    private OverScroller mScroller;         //惯性移动需要滑动的值
    private double mMaxDiv;             //Y坐标分段最大值
    /**
     * Y of the lowest grid line, which is also the top of the date row and the base from which
     * bars grow.
     */
    private float mLastHorLineY;        //最下边横线的y值
    /**
     * Duplicate dates collapse to one key holding the last such column's centre.
     */
    private Map<String, Float> mXDotCenterMap;  //X坐标数据对应的刻度中心横坐标
    /**
     * Value of the top tick; a dot with this y is drawn on the top grid line.
     */
    private double mYMaxValue;          //Y坐标的最大值 用于计算点坐标的真实位置
    /**
     * Number of rows below the grid: one per category plus the date row.
     */
    private int mCategoryNum;           //分类数量 非数据项
    private float mDotWidth;            //左侧坐标点的长度
    /**
     * 0 draws lines at their data heights and 1 flattens them onto mLastHorLineY; it starts at 0,
     * so without animation the lines are drawn in place.
     */
    private float mPhaseY;              //Y轴执行动画的过程
    /**
     * Sum of mTotalScrollX and the scroller's x after clamping, recomputed in each onDraw.
     */
    private float mCurrentX = 0;        //当前绘制的点的横坐标的值
    /**
     * Drag offset from onScroll; onDraw rewrites it when the total offset leaves the allowed
     * range.
     */
    private float mTotalScrollX = 0;    //滑动总偏移量
    private boolean isAnimationOpen;    //是否开启动画效果
    /**
     * Set when an animation ends and never cleared, so touch is held back only until the first
     * animation completes.
     */
    private boolean isDrawOver;         //是否绘制完毕
    private float[] mCurrentPosition = new float[2];    //当前点的实际位置

    private Path mLinePath;             //线条扫过的轨迹

    private final Path mLineDrawPath = new Path();  //重新绘制线
    /**
     * Only the first two slots are used, as the x and y of the dot being drawn.
     */
    private float[] mDots = new float[4];   //点坐标
    private float mLineLength;          //路径的总长度
    /**
     * Compared with later move events to decide whether the parent may take the gesture.
     */
    private float mLastDownX;           //手指按下时的横坐标
    /**
     * Set by initData only after every dot's date has been found among the dates.
     */
    private boolean mIsInitDataSuc = false; //判断数据初始化是否成功

    public ChartLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads layout attributes with defaults of 6 ticks, 5 visible columns, 40 dp rows, a 60 dp
     * label column and 7 dp label padding.
     */
    public ChartLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        mContentRect = new Rect();
        // Touches before reDraw stop and fling this idle scroller; initData replaces it.
        mScroller = new OverScroller(context, new FastOutLinearInInterpolator());
        mXdots = new ArrayList<>();
        mYdots = new ArrayList<>();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartLine);
        // This is the tick count that setYAxisMaxValue keeps in mYTickNum; initData later reuses
        // mYvisibleNum for the segment count.
        mYvisibleNum = mYTickNum = typedArray.getInt(R.styleable.ChartLine_y_visible_num, 6);
        // Cap on visible columns; with more dates than this, the extra columns lie past the screen
        // edge and must be scrolled to.
        mDefXMaxNum = typedArray.getFloat(R.styleable.ChartLine_default_x_visible_num, 5);
        mYinterval = typedArray.getDimensionPixelSize(R.styleable.ChartLine_y_interval, UiUtils.dip2px(context, 40));
        mLeftTextWidth = typedArray.getDimensionPixelSize(R.styleable.ChartLine_y_num_text_max_width, UiUtils.dip2px(context, 60));
        mYNumRightPadding = typedArray.getDimensionPixelSize(R.styleable.ChartLine_y_num_right_paddig, UiUtils.dip2px(context, 7));
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped until data exists, because getXMaxTextHeight reads the first date.
        if (!isCanDraw()) {
            return;
        }
        //根据间距设置坐标轴宽度
        mContentRect.set((int) mLeftTextWidth, 0, UiUtils.getScreenWidth(getContext()), (int) (h - getXMaxTextHeight()));
        // Example: a 1080 px screen and a 1500 px view give -420, so the content can move up to
        // 420 px left.
        mMaxLeftScrollDis = UiUtils.getScreenWidth(getContext()) - w;
    }

    /**
     * Starts from where the last fling stopped and keeps the scroller x between mMaxLeftScrollDis
     * and 0; velocityY is not used, since the vertical range is 0 to 0.
     */
    private void fling(int velocityX, int velocityY) {
        Log.d(TAG, "-------------------------fling: ");
        //先终止之前的滚动
        mScroller.forceFinished(true);
        //当View被滚动到最左端时，从该位置开始滚动 这里其实应该表示开始惯性滚动的位置
        //就是当前的位置 然后等到最大偏移量后
        mScroller.fling(mScroller.getCurrX(), 0, velocityX, 0, (int) mMaxLeftScrollDis, 0, 0, 0);
        // Starts the frame loop that computeScroll keeps going until the scroller finishes.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Runs during each draw; advancing the scroller and posting another frame makes onDraw read a
     * new getCurrX every frame until the fling ends.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        //判断Scroller是否执行完毕：
        if (mScroller != null) {
            if (mScroller.computeScrollOffset()) {     //只要返回true，说明并没有结束
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    /**
     * 初始化画笔，使抗锯齿
     */
    private void initPaint() {
        mXlinePaint = new Paint();
        mXlinePaint.setStrokeWidth(UiUtils.dip2px(getContext(), 0.1f));
        mXlinePaint.setStyle(Paint.Style.STROKE);  //设置为实线
        mXlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.text_999999));
        mXlinePaint.setAntiAlias(true);            //抗锯齿

        mYNumPaint = new TextPaint();
        mYNumPaint.setStrokeWidth(UiUtils.dip2px(getContext(), 0.03f));
        mYNumPaint.setStyle(Paint.Style.FILL);//设置为填充
        mYNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_999999));
        mYNumPaint.setAntiAlias(true);          //抗锯齿
        mYNumPaint.setTextSize(UiUtils.dip2px(getContext(), 12.0f));

        mYTableTextPaint = new TextPaint();
        mYTableTextPaint.setStrokeWidth(UiUtils.dip2px(getContext(), 0.04f));
        mYTableTextPaint.setStyle(Paint.Style.FILL);//设置为填充
        mYTableTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_999999));
        mYTableTextPaint.setAntiAlias(true);          //抗锯齿
        mYTableTextPaint.setTextSize(UiUtils.dip2px(getContext(), 12.0f));

        /*主视图画笔*/
        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(UiUtils.dip2px(getContext(), 1f));
        mLinePaint.setStyle(Paint.Style.STROKE);  //设置为实线
        mLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.grey));
        mLinePaint.setAntiAlias(true);            //抗锯齿

        /*主视图补充画笔*/
        mCanvasBGPaint = new Paint();
        // Color comes from a resource; this paint fills mContentRect after all chart drawing.
        mCanvasBGPaint.setColor(ContextCompat.getColor(getContext(), R.color.trans));

        // Stroke width and color are set in onDraw, because bars are drawn as thick lines whose
        // width depends on column width and category count.
        mBarPaint = new Paint();
        mBarPaint.setStyle(Paint.Style.FILL);//设置为填充

        mTableValuePaint = new Paint();
        mTableValuePaint.setStrokeWidth(UiUtils.dip2px(getContext(), 0.04f));
        mTableValuePaint.setStyle(Paint.Style.FILL);//设置为填充
        mTableValuePaint.setColor(ContextCompat.getColor(getContext(), R.color.text_666666));
        mTableValuePaint.setAntiAlias(true);          //抗锯齿
        mTableValuePaint.setTextSize(UiUtils.dip2px(getContext(), 13.0f));

        mLeftDotPaint = new Paint();
        // A 7 dp stroke along a 7 dp line makes each category marker a small square block.
        mLeftDotPaint.setStrokeWidth(UiUtils.dip2px(getContext(), 7));
        mLeftDotPaint.setStyle(Paint.Style.FILL);//设置为填充

        mDateBGPaint = new Paint();
        mDateBGPaint.setStrokeWidth(UiUtils.dip2px(getContext(), 0.5f));
        mDateBGPaint.setStyle(Paint.Style.FILL);//设置为填充
        mDateBGPaint.setColor(ContextCompat.getColor(getContext(), R.color.app_background));
        mDateBGPaint.setAntiAlias(true);          //抗锯齿

        mPointPaint = new Paint();
        mPointPaint.setStrokeWidth(UiUtils.dip2px(getContext(), 0.5f));
        mPointPaint.setStyle(Paint.Style.FILL);//设置为填充
        mPointPaint.setColor(ContextCompat.getColor(getContext(), R.color.gray));
        mPointPaint.setAntiAlias(true);          //抗锯齿
    }

    private float mDefXMaxNum;       //默认x坐标展示浮点数个点

    /**
     * 设置y坐标轴最大值（XY点重新设定） 以当前数据集合的最大值为y轴的最大值
     *
     * @param dataMax 当前数据集合的最大值
     * @return this
     */
    public ChartLine setYAxisMaxValue(double dataMax) {
        // Ticks are i × mMaxDiv for i from 0 to mYTickNum − 1, rounded half-up to 2 decimals.
        // For example, 20 and 6 give 0, 20, ..., 100. Each call replaces the ticks of the last.
        mYdots.clear();
        // mMaxDiv is the step between ticks from DoubleUtils; the last tick becomes the chart's
        // top value in initData.
        mMaxDiv = DoubleUtils.getLargerInterger(dataMax, mYTickNum);
        //设置y轴上的点坐标
        for (int i = 0; i < mYTickNum; i++) {
            mYdots.add(new BigDecimal(i * mMaxDiv).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        }
        return this;
    }

    /**
     * 设置X的坐标的数据
     *
     * @param xDots x轴上设置的点代表的数据  个数决定了x轴的数量
     * @return
     */
    public ChartLine setXdots(List<String> xDots) {
        // The list itself is kept, so reDraw must follow any change for initData to rebuild the
        // column centres.
        this.mXdots = xDots;
        return this;
    }

    /**
     * Each inner list is one line series; each dot's x must equal one of the dates, or initData
     * throws.
     */
    public ChartLine setListDisDots(List<List<DotVo>> listDisDots) {
        this.mListDisDots = listDisDots;
        return this;
    }

    /**
     * Optional; each category adds a row below the date row, and its value list is read by date
     * index in onDraw.
     */
    public ChartLine setCategoryList(List<CategoryVo> categoryList) {
        this.mCategoryList = categoryList;
        return this;
    }

    /**
     * 初始化数据
     *
     * @throws YCoordinateException 数据不符合Y坐标时，抛此异常
     */
    private void initData() throws YCoordinateException {
        //check your data
        for (List<DotVo> item : mListDisDots) {
            // Every dot's x must be one of the dates, because onDraw unboxes the centre from
            // mXDotCenterMap. The throw happens before mIsInitDataSuc is set.
            for (DotVo dotVo : item) {
                Log.e(TAG, "-----xxxx===" + dotVo.getX());
                if (!mXdots.contains(dotVo.getX())) {
                    Log.e(TAG, "please check if you y dot exists in mYdots,you must set Y dot in Y coordinates");
                    throw new YCoordinateException("please check if you y dot exists in mYdots,you must set Y dot in Y coordinates");
                }
            }
        }
        // A new scroller resets the fling offset to 0, while mTotalScrollX is kept.
        mScroller = new OverScroller(getContext(), new FastOutLinearInInterpolator());
        mScreenHeight = UiUtils.getScreenHeight(getContext());
        mScreenWidth = UiUtils.getScreenWidth(getContext());
        //设置X轴默认可见坐标轴
        mXvisibleNum = mXdots.size() > mDefXMaxNum ? mDefXMaxNum : mXdots.size();
        //Y轴可见段数为Y坐标点数减一
        mYvisibleNum = mYdots.size() - 1;
        //计算X坐标的间隔
        mXinterval = (mScreenWidth - getLeft() - mLeftTextWidth) / mXvisibleNum;
        mIsInitDataSuc = true;
        mYOffset = getYMaxTextHeight() / 2;                                 //设置偏移量
        // Example: 6 ticks give 5 segments, so with 120 px rows and a 10 px offset the bottom line
        // is at 610.
        mLastHorLineY = (float) (mYOffset + mYinterval * mYvisibleNum);     //最下边线的值
        mYMaxValue = mYdots.get(mYdots.size() - 1);                         //最大点的值
        // With 2 categories this is 3: the date row plus two category rows.
        mCategoryNum = (mCategoryList != null ? mCategoryList.size() + 1 : 1);      //分类数量+1 交易类
        //总高度
        mChartHeight = getYMaxTextHeight() + (mYvisibleNum + mCategoryNum) * mYinterval + getXMaxTextHeight();

        mDotWidth = UiUtils.dip2px(getContext(), 7);        //分类点的宽度

        mXDotCenterMap = new HashMap<>();
        //每个X坐标数据对应刻度中心的横坐标
        int size = mXdots.size();
        // Column k, counted from 0, is centred at mLeftTextWidth + (k + 0.5) × mXinterval; with a
        // 180 px label column and 180 px columns the first date maps to 270 and the second to 450.
        // Index 0 is skipped, so each date is stored once.
        for (int index = 0; index <= size; index++) {
            if (index >= 1) {
                mXDotCenterMap.put(mXdots.get(index - 1), (float) ((index) * mXinterval + mLeftTextWidth - mXinterval / 2));
            }
        }
    }

    /**
     * 根据测量模式和布局参数计算控件的宽高
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before data is ready the view measures like a plain View, so mXinterval and mChartHeight
        // are only read once initData has set them.
        if (!isCanDraw() || !mIsInitDataSuc) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int wPadding = getPaddingLeft() + getPaddingRight();
        int hPadding = getPaddingTop() + getPaddingBottom();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        //根据不同的模式设置实际的宽度和高度
        switch (widthMode) {
            // Under AT_MOST a fixed layout width wins, match_parent takes the parent size minus
            // padding, and wrap_content asks for the label column plus every column.
            case MeasureSpec.AT_MOST:
                if (layoutParams.width > 0) {
                    widthSize = layoutParams.width;
                    widthMode = MeasureSpec.EXACTLY;
                } else {
                    if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        widthSize = Math.max(0, widthSize - wPadding);
                        widthMode = MeasureSpec.AT_MOST;
                    } else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        // Example: a 180 px label column and 12 dates of 180 px ask for 2340 px.
                        widthSize = (int) (mLeftTextWidth + mXinterval * mXdots.size());
                        widthMode = MeasureSpec.AT_MOST;
                    } else {
                        widthSize = 0;
                        widthMode = MeasureSpec.EXACTLY;
                    }
                }
                break;
            case MeasureSpec.EXACTLY:
                if (layoutParams.width > 0) {
                    // Under EXACTLY a fixed layout width can only shrink the parent's size.
                    widthSize = Math.min(widthSize, layoutParams.width);
                    widthMode = MeasureSpec.EXACTLY;
                } else {
                    if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        widthMode = MeasureSpec.EXACTLY;
                    } else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        widthSize = (int) (mLeftTextWidth + mXinterval * mXdots.size());
                        widthMode = MeasureSpec.AT_MOST;
                    } else {
                        widthSize = 0;
                        widthMode = MeasureSpec.EXACTLY;
                    }
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                if (layoutParams.width > 0) {
                    widthSize = layoutParams.width;
                    widthMode = MeasureSpec.EXACTLY;
                } else {
                    // Without a fixed width, an unspecified width asks for the full content width.
                    widthSize = (int) (mLeftTextWidth + mXinterval * mXdots.size());
                    widthMode = MeasureSpec.UNSPECIFIED;
                }
                break;
            default:
                widthSize = 0;
                widthMode = MeasureSpec.EXACTLY;
                break;
        }

        // Height follows the same rules, with wrap_content and unspecified heights asking for
        // mChartHeight: the grid, the date row and every category row.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                if (layoutParams.height > 0) {
                    heightSize = layoutParams.height;
                    heightMode = MeasureSpec.EXACTLY;
                } else {
                    if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        heightSize = Math.max(0, heightSize - hPadding);
                        heightMode = MeasureSpec.AT_MOST;
                    } else if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        heightSize = (int) mChartHeight;
                        heightMode = MeasureSpec.UNSPECIFIED;
                    } else {
                        heightSize = 0;
                        heightMode = MeasureSpec.EXACTLY;
                    }
                }
                break;
            case MeasureSpec.EXACTLY:
                if (layoutParams.height > 0) {
                    heightSize = Math.min(heightSize, layoutParams.height);
                    heightMode = MeasureSpec.EXACTLY;
                } else {
                    if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        heightMode = MeasureSpec.EXACTLY;
                    } else if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        heightSize = (int) mChartHeight;
                        heightMode = MeasureSpec.AT_MOST;
                    } else {
                        heightSize = 0;
                        heightMode = MeasureSpec.EXACTLY;
                    }
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                if (layoutParams.height > 0) {
                    heightSize = layoutParams.height;
                    heightMode = MeasureSpec.EXACTLY;
                } else {
                    heightSize = (int) mChartHeight;
                    heightMode = MeasureSpec.UNSPECIFIED;
                }
                break;
            default:
                heightSize = 0;
                heightMode = MeasureSpec.EXACTLY;
                break;
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 计算每单位数值对应的像素高度
     *
     * @return
     */
    private float getIntervalPerInch() {
        // Pixels per data unit, found by dividing the grid height by the top tick. Example: 120 px
        // rows, 5 segments and a top tick of 100 give 6 px per unit. Being double division, a top
        // tick of 0 yields infinity or NaN rather than an exception.
        double perInchLength = mYinterval * mYvisibleNum / mYdots.get(mYdots.size() - 1);

        return (float) perInchLength;
    }

    /**
     * 获取Y轴最大文字的宽度
     *
     * @return
     */
    private float getYMaxTextWidth() {
        float textMaxWidth = 0;
        // Measures each tick as String.valueOf prints it, such as 100.0, and keeps the widest.
        for (double y : mYdots) {
            if (mYNumPaint.measureText(String.valueOf(y)) > textMaxWidth) {
                textMaxWidth = mYNumPaint.measureText(String.valueOf(y));
            }
        }
        return textMaxWidth;
    }

    /**
     * 获取Y轴文字的高度
     *
     * @return
     */
    private float getYMaxTextHeight() {
        Rect rect = new Rect();
        // Bounds of only the first character of the first tick; onDraw uses this as the label
        // height everywhere.
        mYNumPaint.getTextBounds(String.valueOf(mYdots.get(0)), 0, 1, rect);
        return rect.height();
    }

    /**
     * 获取X轴文字的高度
     *
     * @return
     */
    private float getXMaxTextHeight() {
        Rect rect = new Rect();
        // The same single-character measure on the first date; onSizeChanged keeps this much
        // height out of the clip area.
        mYNumPaint.getTextBounds(mXdots.get(0), 0, 1, rect);
        return rect.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isCanDraw() || !mIsInitDataSuc) {
            return;
        }
        // Keeps the combined drag and fling offset between mMaxLeftScrollDis and
        // mMaxRightScrollDis by changing only the drag part. Example: a limit of -420 and a total
        // of -500 set mTotalScrollX so the sum becomes -420.
        if ((mTotalScrollX + mScroller.getCurrX()) <= mMaxLeftScrollDis) {
            mTotalScrollX = mMaxLeftScrollDis - mScroller.getCurrX();
        } else if ((mTotalScrollX + mScroller.getCurrX()) >= mMaxRightScrollDis) {
            mTotalScrollX = mMaxRightScrollDis - mScroller.getCurrX();
        }
        //每次绘制时，所有坐标向平移动值正比向左偏移
        mCurrentX = mTotalScrollX + mScroller.getCurrX();
        //绘制日期行的背景
        float dateRowTop = mLastHorLineY;
        float right = getWidth();
        float bottom = (float) (mLastHorLineY + mYinterval);
        // The date row spans one row height below the bottom grid line across the full view width;
        // it is drawn first so lines and text appear over it.
        canvas.drawRect(0, dateRowTop, right, bottom, mDateBGPaint);

        //遍历坐标Y轴数据画出Y轴上的文字
        int yDotCount = mYdots.size();
        // Ticks are drawn with the largest at the top. Each baseline sits one text height below
        // its row start, which centres the label on its line at mYOffset + i × mYinterval. The
        // bottom label, the 0 tick, instead has its baseline on the bottom line so it stays above
        // the date row.
        for (int i = 0; i < yDotCount; i++) {
            String y = String.valueOf(mYdots.get(mYdots.size() - 1 - i));
            if (i != yDotCount - 1) {
                // Right-aligned mYNumRightPadding left of the label column's edge.
                float x = mLeftTextWidth - mYNumRightPadding - mYNumPaint.measureText(y);
                float textHeight = getYMaxTextHeight();
                float lineY = (float) (mYinterval * i);
                canvas.drawText(y, x, textHeight + lineY, mYNumPaint);
            } else {
                float x = mLeftTextWidth - mYNumRightPadding - mYNumPaint.measureText(y);
                float textHeight = getYMaxTextHeight() / 2;
                float lineY = (float) (mYinterval * i);
                canvas.drawText(y, x, textHeight + lineY, mYNumPaint);
            }
        }

        //时间标签
        float x = mLeftTextWidth - mYNumRightPadding - mYNumPaint.measureText("时间");
        // Centred vertically in the date row and right-aligned like the tick labels.
        double labelY = mLastHorLineY + (mYinterval / 2) + UiUtils.getTextHeight("时间", mYNumPaint) / 2.0f;
        canvas.drawText("时间", x, (float) labelY, mYNumPaint);


        //绘制分类类型的名称和左侧颜色点
        if (null != mCategoryList && mCategoryList.size() > 0) {
            int middleDotYSize = mCategoryList.size();
            // Half a row height truncated to int; markers sit at mid-row plus 1 dp.
            int dotHeightCenter = (int) mYinterval >> 1;
            for (int i = 0; i < middleDotYSize; i++) {
                // One eighth of the label column width, so a 180 px column puts the marker at x
                // 22.
                float dotX = ((int) mLeftTextWidth) >> 3;
                CategoryVo categoryVo = mCategoryList.get(i);
                // Category i's row starts one row below the bottom grid line, after the date row.
                float dotY = (float) (mLastHorLineY + mYinterval + mYinterval * i);
                String categoryName = categoryVo.getCategoryName();
                // mLeftDotPaint keeps its last color, so a fourth or later category is drawn red
                // too.
                if (i == 0) {
                    mLeftDotPaint.setColor(blue);
                }
                if (i == 1) {
                    mLeftDotPaint.setColor(yellow);
                }
                if (i == 2) {
                    mLeftDotPaint.setColor(red);
                }
                // Names wrap at the width of a three-character sample string in the table font.
                StaticLayout staticLayout = new StaticLayout(categoryName, mYTableTextPaint, (int) UiUtils.getTextWidth("佣金金", mYTableTextPaint),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
                canvas.save();
                float categoryY = dotY;
                // Names of up to four characters are centred in the row; longer ones start at the
                // row top so their wrapped lines fit.
                if (categoryName.length() <= 4) {
                    categoryY = (float) (categoryY + (mYinterval / 2) - (UiUtils.getTextHeight(categoryName, mYTableTextPaint) / 2.0f));

                }
                // Moves the origin so the text block ends at the label padding; save and restore
                // keep this shift from affecting later drawing.
                canvas.translate(mLeftTextWidth - mYNumRightPadding - UiUtils.getTextWidth("佣金金", mYTableTextPaint), categoryY);
                staticLayout.draw(canvas);
                canvas.restore();

                canvas.drawLine(dotX, dotY + dotHeightCenter + UiUtils.dip2px(getContext(), 1), dotX + mDotWidth, dotY + dotHeightCenter + UiUtils.dip2px(getContext(), 1),
                        mLeftDotPaint);
            }
        }


        //横向线条的绘制
        int hLineSize = mYdots.size() + mCategoryNum;

        // One line per tick plus one per lower row. Example: 6 ticks and 2 categories give 9
        // lines: the 6 grid lines, then the bottoms of the date row and of both category rows.
        for (int i = 0; i < hLineSize; i++) {
            //超过Y轴数据集合大小，表示超过数据项，这部分为非数据项
            if (i < mYdots.size()) {
                float y = (float) (mYOffset + mYinterval * i);
                //线未平移时的宽度
                float wd = (float) (mLeftTextWidth + mXdots.size() * mXinterval);
                //平移后线的实际终点
                float lineEndX = mCurrentX + wd;
                //主视图中横线的画法
                canvas.drawLine(mLeftTextWidth, y, lineEndX, y, mXlinePaint);
            } else {
                float l = (float) (mYOffset + mYinterval * i);
                float wd = (float) (mLeftTextWidth + mXdots.size() * mXinterval);
                float lineEndX = mCurrentX + wd;
                // Lower-row lines start at x 0, so they also divide the label column into rows.
                canvas.drawLine(0, l, lineEndX, l, mXlinePaint);
            }
        }

        //X坐标的画笔
        int saveCount = canvas.save();    //储存当前画布的状态(保证在执行canvas.clipRect(Rect)之后效果只是一次性的使范围受限)
        //仅裁剪内容区域
        canvas.clipRect(mContentRect);
        //实际点大小的坐标轴（仅仅是点的坐标）
        int xDotSize = mXdots.size();
        // Draws dates + 1 vertical lines, one at each column edge, from the top grid line to the
        // bottom of the last category row.
        for (int i = 0; i <= xDotSize; i++) {
            float centerX = (float) (mLeftTextWidth + i * mXinterval) + mCurrentX;
            float top = mYOffset;
            float lineX = (float) (mLeftTextWidth + i * mXinterval + mCurrentX);
            float lineBottom = (float) (mYOffset + mYinterval * (mYvisibleNum + mCategoryNum));
            //x轴坐标点的画法
            canvas.drawLine(centerX, top, lineX, lineBottom, mXlinePaint);
            //绘制X坐标的日期文字
            if (i >= 1) {
                // Date i - 1 is centred in its column at mLeftTextWidth + (2i - 1) / 2 ×
                // mXinterval.
                String date = mXdots.get(i - 1);
                // Up to 6 characters fit on one line centred in the date row; a longer date splits
                // after its sixth character, so ABCDEFGH draws ABCDEF above the middle and GH
                // below it, each shifted 5 px apart.
                if (date.length() <= 6) {
                    canvas.drawText(date, (float) (mLeftTextWidth + mXinterval * (2 * i - 1) / 2 - mYNumPaint.measureText(date) / 2 + mCurrentX), (float) (mLastHorLineY + getYMaxTextHeight() / 2 + (mYinterval / 2)), mYNumPaint);
                } else { //进行日期自动换行
                    String first = date.substring(0, 6);
                    String second = date.substring(6);
                    canvas.drawText(first, (float) (mLeftTextWidth + mXinterval * (2 * i - 1) / 2 - mYNumPaint.measureText(first) / 2 + mCurrentX), (float) (mLastHorLineY + (mYinterval / 2) - 5), mYNumPaint);
                    canvas.drawText(second, (float) (mLeftTextWidth + mXinterval * (2 * i - 1) / 2 - mYNumPaint.measureText(second) / 2 + mCurrentX), (float) (mLastHorLineY + getYMaxTextHeight() + (mYinterval / 2) + 5), mYNumPaint);
                }
            }
        }

        //绘制柱状图(比例图)
        if (null != mCategoryList && mCategoryList.size() > 0) {
            // Bars use the middle half of a column. Example: a 180 px column gives 90; with 4
            // categories, int division makes each bar 22 px wide, and the group starts 45 px into
            // the column.
            int xDotBarSize = (int) mXinterval >> 1;
            float barAllWidth = xDotBarSize / mCategoryList.size();
            // Bars are thick vertical lines, so the stroke width is the bar width.
            mBarPaint.setStrokeWidth(barAllWidth);
            mBarPaint.setColor(ContextCompat.getColor(getContext(), R.color.app_20c90a));
            int leftEdge = xDotBarSize >> 1;
            //x轴点的个数决定了可以绘制的柱状的个数 每个x轴点上就绘制n个柱状图（根据分类的个数）
            for (int i = 0; i < xDotSize; i++) {
                //分类多少决定了柱状的个数 均分在x轴点之间
                int barSize = mCategoryList.size();
                for (int j = 0; j < barSize; j++) {
                    //从左边留出leftEdge的空白开始绘制
                    float barCenterX = (float) (mLeftTextWidth + i * mXinterval + leftEdge + j * barAllWidth + mCurrentX + barAllWidth / 2);
                    // Each category's value list needs at least one entry per date that parses as
                    // a double; otherwise the index or parse throws.
                    String middleY = mCategoryList.get(j).getCategoryValueList().get(i);
                    // Same color order as the category markers; mBarPaint keeps red from the
                    // fourth category on.
                    if (j == 0) {
                        mBarPaint.setColor(blue);
                    }
                    if (j == 1) {
                        mBarPaint.setColor(yellow);
                    }
                    if (j == 2) {
                        mBarPaint.setColor(red);
                    }
                    // Bars grow up from the bottom grid line on the tick scale: a value of 40 at 6
                    // px per unit is 240 px tall.
                    canvas.drawLine(barCenterX, mLastHorLineY, barCenterX, (float) (mLastHorLineY - Double.valueOf(middleY) * getIntervalPerInch()), mBarPaint);
                    //绘制比例坐标文字
                    float dataHalfTextWidthCenter = UiUtils.getTextWidth(middleY, mTableValuePaint) / 2.0f;
                    float dataHalfTextHeightCenter = UiUtils.getTextHeight(middleY, mTableValuePaint) / 2.0f;
                    // Each value's text is centred in column i of category row j.
                    canvas.drawText(middleY, (float) (i * mXinterval + mXinterval / 2 - dataHalfTextWidthCenter + mLeftTextWidth + mCurrentX), (float) (mLastHorLineY + mYinterval + j * mYinterval + mYinterval / 2 + dataHalfTextHeightCenter), mTableValuePaint);
                }
            }
        }

        //绘制数据点--将实际坐标点转绘制到x轴刻度中心
        if (null != mListDisDots && mListDisDots.size() > 0) {
            for (List<DotVo> dots : mListDisDots) {
                //每次重置path
                Path mLeftPath = new Path();
                int dotSize = dots.size();
                for (int i = 0; i < dotSize; i++) {
                    int preIndex = i - 1;
                    DotVo leftDot = null;
                    if (preIndex >= 0) {
                        leftDot = dots.get(preIndex);
                    }
                    final DotVo rightDot = dots.get(i);
                    float preX = 0, preY = 0;
                    if (leftDot != null) {
                        preX = mXDotCenterMap.get(leftDot.getX()) + mCurrentX;
                        // Data y is flipped to screen y, so the top tick maps to mYOffset.
                        // Example: top 100, 6 px per unit and a value of 40 give mYOffset + 360.
                        preY = (float) (mYOffset + (mYMaxValue - leftDot.getY()) * getIntervalPerInch());
                    }
                    mDots[0] = mXDotCenterMap.get(rightDot.getX()) + mCurrentX;
                    mDots[1] = (float) (mYOffset + (mYMaxValue - rightDot.getY()) * getIntervalPerInch());
                    //画point
                    canvas.drawCircle(mDots[0], mDots[1], 5, mPointPaint);

                    if (i == 0) {
                        // Each path y is moved toward mLastHorLineY by mPhaseY, so phase 1 lays
                        // the line on the bottom grid line and 0 leaves it at the data.
                        mLeftPath.moveTo(mDots[0], mDots[1] + (mLastHorLineY - mDots[1]) * mPhaseY);
                    } else {
                        // Both control points sit at the horizontal midpoint, at the previous and
                        // current heights, giving a curve that is flat at each dot.
                        float midX = (mDots[0] - preX) / 2 + preX;
                        mLeftPath.cubicTo(
                                midX, preY + (mLastHorLineY - preY) * mPhaseY, //mPhase线绘制方向
                                midX, mDots[1] + (mLastHorLineY - mDots[1]) * mPhaseY,
                                mDots[0], mDots[1] + (mLastHorLineY - mDots[1]) * mPhaseY);
                    }
                }
                canvas.drawPath(mLeftPath, mLinePaint);
            }

        }

        canvas.restoreToCount(saveCount);   //恢复画布之前保存的状态
        //补全非内容区域
        canvas.drawRect(mContentRect, mCanvasBGPaint);
    }

    /**
     * 重绘
     * 当需要重新绘制时调用
     */
    public void reDraw() throws YCoordinateException {
        // Does nothing while ticks or dates are empty or the dot list is null. A
        // YCoordinateException from initData is thrown before any layout value changes, so the
        // earlier ones stay in place.
        if (!isCanDraw()) {
            return;
        }
        //需要重新初始化数据
        initData();
        // Data set after layout: the content rect and scroll limit follow the current size, and
        // the view is measured again for the chart's height.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        requestLayout();
        //重绘时需要将初始化的数据重新绘制
        if (isAnimationOpen) {
            // Two seconds; the animator posts its own frames, so no separate invalidate is needed.
            startPathAnim(2 * 1000);
        } else {
            invalidate();
        }
    }


    /**
     * 属性动画实现线的绘制效果
     *
     * @param duration
     */
    private void startPathAnim(long duration) {
        // Runs from 1 to 0, so mPhaseY falls each frame and the lines rise from the bottom grid
        // line to their data.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
        valueAnimator.setDuration(duration);
        //点执行的速度和分段线执行的速度保持一致
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (float) animation.getAnimatedValue();
                ViewCompat.postInvalidateOnAnimation(ChartLine.this);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only now does onTouchEvent start handling drags; a cancelled animation does not
                // set it.
                isDrawOver = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /**
     * 设置是否开启动画
     *
     * @param open
     */
    public ChartLine setAnimationOpen(boolean open) {
        // Read by reDraw, so set it before that call.
        isAnimationOpen = open;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        //若开启动画效果 动画未执行完毕 不回调touchEvent
        if (isAnimationOpen && !isDrawOver) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Blocking intercept on down lets the first moves reach this view before the
                // parent can claim them.
                mLastDownX = event.getX();
                //禁止父view拦截touch事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            // Only horizontal travel from the down point is compared with touch slop, so a gesture
            // with little horizontal travel, such as a vertical scroll, is released to the parent.
            case MotionEvent.ACTION_MOVE:
                //表示手指在子view上的移动(只有大于系统的最小slop时才做出移动动作 否则当做点击处理)
                if (Math.abs(mLastDownX - event.getX()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    //子view坚持拦截touch事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //父view拦截touch事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                //如果在父view上发生了CANCEL事件 说明子view没有机会处理此次手势 父view拦截
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // onDown returns true, so the down event counts as consumed and the view receives the rest
        // of the gesture.
        return mGestureDetector.onTouchEvent(event);
    }

    //GestureDetector用于监听手势事件
    private final GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        // distanceX is the old x minus the new x, so dragging right makes it negative, raises the
        // offset and moves content right; onDraw clamps the result.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mTotalScrollX += -distanceX;      //distanceX正数表示显示左边，负数表示显示右边
            Log.d(TAG, "------------------------onScroll: " + mTotalScrollX + ",Fling的距离：" + mScroller.getFinalX());
            ViewCompat.postInvalidateOnAnimation(ChartLine.this);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Hands the velocity to fling, which uses only the horizontal part.
            fling((int) velocityX, (int) velocityY);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Stops a running fling when a finger lands, so the content halts under it.
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
            return true;
        }
    });

    /**
     * Called from measure, layout and draw; a missing category list and an empty dot list still
     * count as drawable.
     */
    private boolean isCanDraw() {
        Log.i(TAG, "mYdots=" + mYdots + "--" + mYdots.size() + "-mXdots-" + mXdots + "-mListDisDots-" + mListDisDots);
        if (mYdots == null || mYdots.size() == 0 || mXdots == null || mXdots.size() == 0 || mListDisDots == null) {
            return false;
        } else {
            return true;
        }

    }

}
