/*
 * A TextView that shrinks its text as the text outgrows the view. On each text change or width
 * change, it measures the text and lowers the original size by 2 px for each whole multiple of the
 * usable width that the text spans, down to a floor of 10 px.
 */
package com.torlara.truth315.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class CustomTextView extends TextView{
	
	private float originalTextSize;
	private Paint paint;
	private int widthRatio = 1;
	private float scaledTextSize;
	private static float minTextSize=10;	
		
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		originalTextSize = getTextSize();
	}
	
	private void fitTextToWidth(String text, int viewWidth){		
		if(viewWidth>0){
			paint = new Paint();
			paint.set(this.getPaint());
			int textWidth = viewWidth-this.getPaddingLeft()-this.getPaddingRight();
			
			Rect rect = new Rect();
			paint.getTextBounds(text, 0, text.length(), rect);
			// Integer ratio of text width to usable width. An original 40 px with text 650 px wide
			// in 300 px gives 2 and a size of 36; text that fits gives 0 and restores the original
			// size.
			widthRatio = rect.width()/textWidth;
			scaledTextSize = originalTextSize-widthRatio*2;
			if(scaledTextSize<minTextSize){
				scaledTextSize = minTextSize;				
			}
			setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		if (w!= oldw){
			fitTextToWidth(getText().toString(),w); 
		}
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after){
		super.onTextChanged(text, start, before, after);
		fitTextToWidth(text.toString(),getWidth());
	}
}
