/*
 * Draws a round press-and-hold button: a disc whose color depends on the label text, a full
 * background ring, a progress arc and the label, wrapped about two characters per line. Holding
 * the view animates the arc sweep vole from 0 to 360 over one second, and lifting the finger runs
 * the same animator back to 0 in half a second. setVole redraws on every step, and the animator
 * reaches it by the property name "vole". A hold that reaches 360 reports OnAnimationEnd to the
 * listener, and a running fill cut short reports OnAnimationCancle.
 */
package com.quadanix.view;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quadanix.R;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class CustView extends View implements AnimatorListener {
    private Canvas canvas;
    private Paint mPaint;
    private Paint mPaint2;
    private Paint mPaint3;
    private TextPaint mPaint4;
    private RectF oval;
    // Sweep of the progress arc in degrees, 0 to 360, written by the animator through setVole.
    private int vole = 0;
    private int angle = 270;
    private int newAngle = 0;
    private Context mContext;
    private ObjectAnimator revealAnimatorStart;
    // Stroke width in pixels; it also insets the ring oval by half its width and shrinks the disc
    // radius.
    private int mCircleLineStrokeWidth=12;
    private int R1;
    // Label size in dp; onDraw converts it to pixels on every frame.
    private int mTextSize=18;
    // Color resource id, not a color value, for the full background ring.
    private int mInternalCircle=R.color.sevalo_line_color;
    private OnAnimationListener mOnAnimationListener;
    private String mTextContent;
    public CustView(Context context, AttributeSet attrs) {
    	super(context, attrs);
		this.mContext=context;
    	initPaint();
    }

	public CustView(Context context) {
		this(context, null);
    	this.mContext=context;
    	initPaint();
    }
	
	private void initPaint() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(getmCircleLineStrokeWidth());
		
		// The label is laid out and drawn with this paint through StaticLayout.
		mPaint4 = new TextPaint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
		mPaint4.setAntiAlias(true);
		mPaint4.setStrokeWidth(3);
		mPaint4.setTextSize(mTextSize);
		mPaint4.setColor(Color.WHITE);
		mPaint4.setTextAlign(Align.CENTER);
		
		mPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
		mPaint3.setAntiAlias(true);
		mPaint3.setStrokeWidth(3);
		mPaint3.setTextSize(mTextSize);
		mPaint3.setColor(Color.WHITE);
		mPaint3.setTextAlign(Align.CENTER);
		
		// Stroke paint for the progress arc, with the same width as the ring so the arc covers it
		// exactly.
		mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
		mPaint2.setAntiAlias(true);
		mPaint2.setStrokeWidth(getmCircleLineStrokeWidth());
		mPaint2.setStyle(Style.STROKE);// 画空心圆
		mPaint2.setColor(getResources().getColor(R.color.progra));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the width this measure gives. Example: width 200 gives 200/2-12-2 = 86.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		R1=getMeasuredWidth()/2-mCircleLineStrokeWidth-2;
	}
	
	
	// Rounds to the nearest dp: with density 2, 37 px gives 37/2+0.5 = 19.0, cast to 19.
	public int Px2Dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	public int Dp2Px(Context context, float dipValue) {
		// dipValue详细介绍见textview的布局dp
		final float scale = context.getResources().getDisplayMetrics().density;
		// With density 2, 18 dp gives 18*2+0.5 = 36.5, cast to 36 px.
		return (int) (dipValue * scale + 0.5f);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The ring bounds use the shorter side so the ring stays round in a non-square view; the
		// disc still centers on the full width and height.
		if (width != height) {
			int min = Math.min(width, height);
			width = min;
			height = min;
		}
		
		// A switch on a null String throws NullPointerException, so setmTextContent must run
		// before the first draw; an unlisted label keeps the previous disc color.
		switch (mTextContent) {
		case "开始加油":
			mPaint.setColor(getResources().getColor(R.color.sevalo_theme_bg_color));
			break;
		case "加油":
			mPaint.setColor(getResources().getColor(R.color.sevalo_theme_bg_color));
			break;
			
		case "继续加油":
			mPaint.setColor(getResources().getColor(R.color.sevalo_text_yellow));
			break;
		case "送达":
			mPaint.setColor(getResources().getColor(R.color.peisong));
			break;
		case "接单":
			mPaint.setColor(getResources().getColor(R.color.sevalo_theme_bg_color));
			break;
		default:
			break;
		}
		
		mPaint.setStyle(Style.FILL);
		canvas.drawCircle(getWidth()/2, getHeight()/2, R1, mPaint);
		
		mPaint3.setTextSize(Dp2Px(mContext, mTextSize));
		mPaint4.setTextSize(Dp2Px(mContext, mTextSize));
		FontMetrics fm3 = mPaint3.getFontMetrics();//用于测量“送达”高度
		float fmHeight3 = fm3.bottom - fm3.top;
		
		int textWidth = (int) mPaint4.measureText(mTextContent);
		// The layout width is the width of the first two characters, so the label wraps after
		// about two characters per line; a label shorter than two characters makes this call
		// throw.
		int textWidtn1= (int) mPaint4.measureText(mTextContent, 0, 2);
		final StaticLayout myStaticLayout = new StaticLayout(mTextContent, mPaint4, textWidtn1,Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        
		FontMetrics fm = mPaint4.getFontMetrics();//用于测量“等待加油”高度
		float fmHeight = fm.bottom - fm.top;
		oval=new RectF();
		// The inset of half a stroke keeps the ring inside the view: with stroke 12 and side 200,
		// the oval spans 6 to 194.
		oval.left=getmCircleLineStrokeWidth()/2;
		oval.top=getmCircleLineStrokeWidth()/2;
	    oval.right=width-getmCircleLineStrokeWidth()/2;
	    oval.bottom=height-getmCircleLineStrokeWidth()/2;
	    mPaint.setStyle(Style.STROKE);// 画空心圆
		mPaint.setColor(getResources().getColor(getmInternalCircle()));
		// Both arcs start at -90 degrees, the top, and run clockwise; the first is the full ring,
		// and the second covers vole degrees of it.
		canvas.drawArc(oval, -90, 360, false, mPaint);// 360为完整的圆，180为半圆
	    canvas.drawArc(oval, -90, vole, false, mPaint2);// 360为完整的圆，180为半圆
	    // A label longer than two characters takes two lines, so the origin is raised one line
	    // height above center; a shorter label starts at one third of the height.
	    if(mTextContent.length()>2){
    		canvas.translate(canvas.getWidth()/2, canvas.getHeight()/2-fmHeight);
	    }else{
	    	canvas.translate(canvas.getWidth()/2,canvas.getHeight()/3);
	    }
		myStaticLayout.draw(canvas);
	}
    
	@SuppressLint("NewApi")
	public void startReveal() {
		// The animator calls setVole by the name "vole", so renaming getVole or setVole breaks the
		// animation.
		revealAnimatorStart = ObjectAnimator.ofInt(this, "vole", 0, 360).setDuration(1000);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	    revealAnimatorStart.addListener(this);
	    revealAnimatorStart.setInterpolator(BakedBezierInterpolator.getInstance());
	    revealAnimatorStart.start();
	}
	
	@SuppressLint("NewApi")
	public void startReveal(int time) {
		// The argument is an end angle, not a time, and is reached in 10 ms; with 0, as
		// setmTextContent passes, it clears the arc and redraws.
		revealAnimatorStart = ObjectAnimator.ofInt(this, "vole", 0, time).setDuration(10);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	    revealAnimatorStart.addListener(this);
	    revealAnimatorStart.setInterpolator(BakedBezierInterpolator.getInstance());
	    revealAnimatorStart.start();
	}
    
	public int getVole() {
		return vole;
	}

	public void setVole(int mVole) {
		this.vole = mVole;
		this.invalidate();//刷新
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down starts a new full fill. Up cancels it and runs the same animator from the reached
		// angle back to 0. A cancelled gesture clears the arc at once.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startReveal();
			break;
		case MotionEvent.ACTION_UP:
			revealAnimatorStart.cancel();
			angle = getVole();
			revealAnimatorStart.setIntValues(angle,0);	
			revealAnimatorStart.setDuration(500);
			revealAnimatorStart.start();
			System.out.println("taiqi");
			break;
		case MotionEvent.ACTION_CANCEL:
			revealAnimatorStart.cancel();
			setVole(0);
			
			break;
		}
		// Returning true consumes the down event, so this view also receives the later up and
		// cancel events.
		return true;
	}

	public int getmCircleLineStrokeWidth() {
		return mCircleLineStrokeWidth;
	}

	public void setmCircleLineStrokeWidth(int mCircleLineStrokeWidth) {
		this.mCircleLineStrokeWidth = mCircleLineStrokeWidth;
	}

	public int getmInternalCircle() {
		return mInternalCircle;
	}

	public void setmInternalCircle(int mInternalCircle) {
		this.mInternalCircle = mInternalCircle;
	}
	
	public interface OnAnimationListener{
		public void OnAnimationEnd();
		public void OnAnimationCancle();
	}
	
	public void setOnAnimationEnd(OnAnimationListener mOnAnimationListener){
		this.mOnAnimationListener=mOnAnimationListener;
	}
	

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Only a finished full sweep counts; the reverse run and the reset run from
		// setmTextContent both end at 0, so neither reports.
		if(mOnAnimationListener!=null&&getVole()==360){
			mOnAnimationListener.OnAnimationEnd();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// Fires when a running fill is cut short, which includes every lift before 360.
		if(mOnAnimationListener!=null){
			mOnAnimationListener.OnAnimationCancle();
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
	
	public int getmTextSize() {
		return mTextSize;
	}

	public void setmTextSize(int mTextSize) {
		this.mTextSize = mTextSize;
	}

	public String getmTextContent() {
		return mTextContent;
	}

	public void setmTextContent(String mTextContent) {
		this.mTextContent = mTextContent;
		// Setting the label also resets the arc to 0 through startReveal(0), which triggers the
		// redraw.
		startReveal(0);
	}
}
