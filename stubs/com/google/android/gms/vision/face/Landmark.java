// Stand-in for the Google Mobile Vision Landmark: a typed point on a face. The stand-in
// detector reports none.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Landmark {
    public static final int LEFT_EYE = 1;
    public static final int RIGHT_EYE = 2;
    public static final int BOTTOM_MOUTH = 3;

    private final PointF position;
    private final int type;

    public Landmark(PointF position, int type) {
        this.position = position;
        this.type = type;
    }

    public PointF getPosition() { return position; }
    public int getType() { return type; }
}
