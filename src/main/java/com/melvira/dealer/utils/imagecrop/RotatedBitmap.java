/*
 * Pairs a bitmap with a rotation in degrees and derives the drawing matrix and the on-screen size
 * of the turned bitmap. getMatrix relies on getDisplayWidth and getDisplayHeight, which swap width
 * and height for odd multiples of 90.
 */
package com.melvira.dealer.utils.imagecrop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class RotatedBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // The constructor reduces rotation modulo 360, e.g. 450 becomes 90; setRotation stores its
        // argument as given.
        this.rotation = rotation % 360;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getMatrix() {
        Matrix matrix = new Matrix();

        if (bitmap != null) {
            if (rotation != 0) {
                // Moves the bitmap centre to the origin, rotates about it, then moves it to the
                // centre of the rotated box; e.g. a 200x100 bitmap at 90 is shifted by (-100,-50),
                // then by (50,100).
                matrix.preTranslate(-(bitmap.getWidth() / 2),
                        -(bitmap.getHeight() / 2));

                matrix.postRotate(rotation);

                matrix.postTranslate(getDisplayWidth() / 2,
                        getDisplayHeight() / 2);
            }
        }

        return matrix;
    }

    public boolean isQuarterTurn() {
        // For example, 270 / 90 is 3, which is odd, so true; 180 gives 2, so false.
        return (rotation / 90 % 2) != 0;
    }

    public int getDisplayHeight() {
        return (bitmap == null) ? 0
                : (isQuarterTurn() ? bitmap.getWidth() : bitmap.getHeight());
    }

    public int getDisplayWidth() {
        return (bitmap == null) ? 0
                : (isQuarterTurn() ? bitmap.getHeight() : bitmap.getWidth());
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
