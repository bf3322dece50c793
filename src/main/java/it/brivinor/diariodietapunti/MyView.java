/*
 * Overlay layout that draws g behind one text view and can be added on top of an activity's
 * content. The constructor builds g from the given x and y, inflates the text from R.layout.guide
 * with the infosegnalatext string, pins it to the bottom-right corner and styles it from the
 * ShowcaseView theme attributes. setPosition forwards new coordinates to g, and insert attaches
 * the view to the activity.
 */
package it.brivinor.diariodietapunti;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.brivinor.tempandroidapp.R;

public class MyView extends RelativeLayout {

	Guide g;
	private float metricScale = 1;
	 
	public MyView(Context context,int x, int y) {
	 
		super(context);
		g = new Guide(context,x,y);
		
		TextView tempProvaText;
		tempProvaText = (TextView) LayoutInflater.from(context).inflate(R.layout.guide, null);
		tempProvaText.setText(getResources().getString(R.string.infosegnalatext));
		
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) generateDefaultLayoutParams();
		lps.addRule(ALIGN_PARENT_BOTTOM);
		lps.addRule(ALIGN_PARENT_RIGHT);
		// metricScale is 1, so the margin is 12 pixels on each side.
		int margin = Float.valueOf(12 * metricScale).intValue(); 
		lps.setMargins(margin, margin, margin, margin);
		tempProvaText.setLayoutParams(lps);
		
		// index 6 of the ShowcaseView styleable: detail text appearance
		TypedArray styled = context.getTheme().obtainStyledAttributes(null, R.styleable.ShowcaseView, R.attr.showcaseViewStyle, R.style.ShowcaseView);
		int detailTextAppearance = styled.getResourceId(6, R.style.TextAppearance_ShowcaseView_Detail);
		styled.recycle();
		tempProvaText.setTextAppearance(context, detailTextAppearance);
		
		addView(tempProvaText);
	}
	
	public void setPosition(int x,int y) {
		g.setPosition(x,y);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// g is drawn before super.dispatchDraw, so the text child paints over it.
		g.draw(canvas);
		super.dispatchDraw(canvas);
	}
	
	public void insert(Activity a) {
		ViewGroup decorView = (ViewGroup) a.findViewById(android.R.id.content);
		// Adding the view as the last child of the content frame draws the overlay above the
		// existing screen.
		decorView.addView(this);
		invalidate();
	}

	
}
