/*
 * Overlay view that draws a frame image over every face the camera reports, mapped into view
 * coordinates. The rectangle of the last face drawn stays in a field that the picture callbacks
 * read as their crop area.
 */
package com.torlara.truth315.face;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torlara.truth315.R;

@SuppressLint("NewApi")
public class FaceDetectView extends ImageView {
	private Matrix matrix = new Matrix();
	private RectF faceRect = new RectF();
	private Drawable faceDrawable = null;
	
	private Camera.Face[] faces;
	private Paint paint;
	private Context context;
	
	public FaceDetectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		
		this.context = context;
		faceDrawable = getResources().getDrawable(R.drawable.device_face_bg);
	}
	
	private void initPaint(){
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int color = Color.rgb(0x62, 0xD4, 0x44);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5.0f);
		paint.setAlpha(180);
	}
	
	public void clearFaces() {
		faces = null;
		invalidate();
	}

	/**
	 * Returns the field itself, not a copy: later draws overwrite it, and before any face is drawn
	 * it is empty.
	 */
	public RectF getRectF(){
		return faceRect;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (faces == null || faces.length < 1) {
			return;
		}
		
		CameraManager cameraManager = CameraManager.getInstance(context);
		boolean mirror = cameraManager.frontFacing;

		// Builds the mapping from the camera's face coordinates to this view, mirrored for the
		// front camera and turned for the 90-degree display.
		CameraUtils.prepareFaceMatrix(matrix, mirror, 90, getWidth(), getHeight());
		canvas.save();
		matrix.postRotate(0);
		canvas.rotate(0);
		for (int i = 0; i < faces.length; i++) {
			faceRect.set(faces[i].rect);
			matrix.mapRect(faceRect);

			faceDrawable.setBounds(Math.round(faceRect.left), Math.round(faceRect.top),
					Math.round(faceRect.right), Math.round(faceRect.bottom));
			faceDrawable.draw(canvas);
		}
		
		canvas.restore();
		// Drawn after restore, so the ImageView's own content appears above the face frames.
		super.onDraw(canvas);
	}
	
	
	public void setFaces(Camera.Face[] faces){
		this.faces = faces;
		invalidate();
	}
	
	
}
