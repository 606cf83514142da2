/*
 * Card-flip animation that rotates a view about the Y axis between two angles around a pivot point
 * while shifting it up to 310 units along the Z axis. The camera is created in initialize, so
 * applyTransformation depends on initialize running first.
 */
package app.ui;

public final class FlipAnimation extends android.view.animation.Animation {
	
	public final float fromDegrees, toDegrees;
	public final float pivotX, pivotY;
	public final float depth;
	public final boolean reverse;
	public android.graphics.Camera camera;
	
	public FlipAnimation(final float fromDegrees, final float toDegrees, final float pivotX, final float pivotY, final boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.depth = 310f;
		this.reverse = reverse;
	}
	
	@Override
	public void applyTransformation(final float interpolatedTime, final android.view.animation.Transformation t) {
		// Linear blend from the start angle to the end angle, so rotating from 0 to 90 at time 0.5
		// gives 45 degrees.
		final float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		final android.graphics.Camera camera = this.camera;
		final android.graphics.Matrix matrix = t.getMatrix();
		camera.save();
		// In reverse, the Z offset grows from 0 to 310; otherwise it shrinks from 310 to 0, giving
		// 155 at the midpoint in both cases.
		if(reverse) camera.translate(0f, 0f, depth * interpolatedTime);
		else camera.translate(0f, 0f, depth * (1f - interpolatedTime));
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin before the rotation and back afterwards makes the view
		// turn about the pivot, not its corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}
	
	@Override
	public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new android.graphics.Camera();
	}
}
