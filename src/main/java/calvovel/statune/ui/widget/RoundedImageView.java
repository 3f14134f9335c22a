/*
 * ImageView that draws its bitmap center-cropped to the view size and clipped to a rounded
 * rectangle inside the padding, with a settable corner radius. Each draw scales the bitmap into a
 * view-sized copy and paints the rectangle with a shader over that copy. super.onDraw is never
 * called, so nothing else from ImageView is drawn.
 */
package calvovel.statune.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

	private RectF				mRectangle;
	private Paint				mPaint;
	private BitmapShader		mBitmapShader;

	private float				mRadius		= DEF_RADIUS;

	private static final float	DEF_RADIUS	= 5f;

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRadius(float radius) {
		mRadius		= radius;
	}

	public float getRadius() {
		return mRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		BitmapDrawable d	= (BitmapDrawable)getDrawable();

		// Draws nothing without a bitmap or before the view has a size; createBitmap rejects a
		// zero width or height.
		if (d == null || d.getBitmap() == null ||
		getWidth() == 0 || getHeight() == 0)
			return;

		Bitmap scaled		= getScaledBitmap(d.getBitmap(), getWidth(), getHeight());

		mBitmapShader		= new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint				= new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setShader(mBitmapShader);

		// Math.max keeps right at or past left and bottom at or below top when the padding exceeds
		// the view size.
		mRectangle			= new RectF(
				getPaddingLeft(),
				getPaddingTop(),
				Math.max(getPaddingLeft(),	getWidth() - getPaddingRight()),
				Math.max(getPaddingTop(),	getHeight() - getPaddingBottom()));

		canvas.drawRoundRect(mRectangle, mRadius, mRadius, mPaint);
	}

	/**
	 * Scales by the larger ratio so the image covers the target, then centers it and cuts off the
	 * overflow. A 200x100 source into 100x100 gives scale 1 and a left offset of -50, keeping the
	 * middle 100 pixels.
	 */
	protected Bitmap getScaledBitmap(Bitmap source, int width, int height) {
		int sourceWidth		= source.getWidth();
		int sourceHeight	= source.getHeight();

		float xScale		= (float) width	/ sourceWidth;
		float yScale		= (float) height / sourceHeight;
		float scale			= Math.max(xScale, yScale);

		float scaledWidth	= scale * sourceWidth;
		float scaledHeight	= scale * sourceHeight;
		float nLeft			= (width - scaledWidth) / 2;
		float nTop			= (height - scaledHeight) / 2;

		Bitmap targetBitmap	= Bitmap.createBitmap(width, height, source.getConfig());
		Canvas canvas		= new Canvas(targetBitmap);
		Matrix scaleMatrix	= new Matrix();
		scaleMatrix.postScale(scale, scale);
		scaleMatrix.postTranslate(nLeft, nTop);

		canvas.drawBitmap(source, scaleMatrix, null);

		return targetBitmap;
	}
}
