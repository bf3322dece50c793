package it.brivinor.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import it.brivinor.diariodietapunti.DiaryAddFood;

/**
 * Button of the quantity dialog: when the finger lifts it ends the held repeat of the screen.
 */
public class ButtonLong extends Button {

	private DiaryAddFood sample;

	public ButtonLong(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSampleLongpress(DiaryAddFood sample) {
		this.sample = sample;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (sample != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			sample.cancelLongPress();
		}
		return super.onTouchEvent(event);
	}
}
