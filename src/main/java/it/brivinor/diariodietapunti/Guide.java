package it.brivinor.diariodietapunti;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import it.brivinor.tempandroidapp.R;

/**
 * ImageView that draws a tinted showcase drawable centred on (x, y) and scaled around that same
 * point.
 */
public class Guide extends ImageView {

	private Context c;
	private float metricScale = 1f;
	Point point = new Point();
	private Rect mShowcaseRect;
	private TextDrawerImpl mTextDrawer;
	int x=0;
	int y=0;
	Drawable mShowcaseDrawable;
	
	 public void setPosition(int x, int y){
			  this.x=x;
			  this.y=y;
			 }
	
	
	 @Override
	 protected void onDraw(Canvas canvas) {
	  super.onDraw(canvas);
	  TypedArray styled = c.getTheme().obtainStyledAttributes(null, R.styleable.ShowcaseView, R.attr.showcaseViewStyle,  R.style.ShowcaseView);
	  
	  styled.getResourceId(7, R.style.TextAppearance_ShowcaseView_Title);
	  styled.getResourceId(6, R.style.TextAppearance_ShowcaseView_Detail);
	  styled.recycle();
	  
	   mShowcaseDrawable = getResources().getDrawable(R.drawable.cling_bleached);
	   calculateShowcaseRect(x, y);
	   // MULTIPLY tints the drawable's own colours with this green rather than replacing them.
	   mShowcaseDrawable.setColorFilter(Color.parseColor("#33e563"), PorterDuff.Mode.MULTIPLY);
	   mShowcaseDrawable.setBounds(mShowcaseRect);
	   Matrix mm = new Matrix();
	   // The pivot at (x, y) keeps the highlight centred on the point while it shrinks. The
	   // default multiplier of 0.3 draws it at 30% size.
	   mm.postScale(scaleMultiplier, scaleMultiplier, x, y);
	  
	   canvas.setMatrix(mm);
	  
	   mShowcaseDrawable.draw(canvas);
	   metricScale = getContext().getResources().getDisplayMetrics().density;
	   
	   // The identity matrix is restored so nothing drawn after this is scaled.
	   canvas.setMatrix(new Matrix());
	 }
	
	 

	
	/**
	 * Figures out where the showcase drawable should go, centered on the given point.
	 */
	 public boolean calculateShowcaseRect(float x, float y) {
	  if (mShowcaseRect == null) {
	   mShowcaseRect = new Rect();
	  }
	  // Figure out where to draw the showcase
	  int cx = (int) x;
	  int cy = (int) y;
	  boolean changed;
	   
	  int dw = mShowcaseDrawable.getIntrinsicWidth();
	  int dh = mShowcaseDrawable.getIntrinsicHeight();

	  // The left and top edges are compared. For a 100x80 drawable at (200,150) the rect is left
	  // 150, top 110, right 250, bottom 190.
	  changed = mShowcaseRect.left != cx - dw / 2 || mShowcaseRect.top != cy - dh / 2;
	  if (changed) {
	   mShowcaseRect.left = cx - dw / 2;
	   mShowcaseRect.top = cy - dh / 2;
	   mShowcaseRect.right = cx + dw/2;
	   mShowcaseRect.bottom = cy + dh/2;
	  }

	  return changed;
	 }

	
	 /**
	 * Set the scale multiplier for the showcase drawable
	 *
	 * @param multiplier Float to multiply the showcase scale by
	 */
	 public void setScaleMultiplier(float multiplier) {
	  // Takes effect on the next onDraw.
	  this.scaleMultiplier = multiplier;
	 }
	 private float scaleMultiplier = 0.3f;

	public Guide(Context context, int x, int y) {
		super(context);
		setPosition(x, y);
		this.c=context;
	}

}
