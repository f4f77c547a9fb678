// Stand-in for the Google Mobile Vision FaceDetector: a plain skin-colour detector. Each large
// 4-connected region of skin-coloured chroma cells in an NV21 frame is reported as one face
// (bounding box only, head angles 0, no landmarks). The builder settings do not change this.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;
import com.google.android.gms.vision.Frame;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FaceDetector {
    public static final int FAST_MODE = 0;
    public static final int ACCURATE_MODE = 1;
    public static final int NO_LANDMARKS = 0;
    public static final int ALL_LANDMARKS = 1;
    public static final int NO_CLASSIFICATIONS = 0;

    private FaceDetector() {
    }

    public boolean isOperational() {
        return true;
    }

    public void release() {
    }

    /** Faces largest first, keyed 0..n-1, in the coordinates of the frame turned by its rotation. */
    public SparseArray<Face> detect(Frame frame) {
        ByteBuffer data = frame.getImageData();
        int w = frame.getWidth(), h = frame.getHeight();
        int cw = w / 2, ch = h / 2, cells = cw * ch;
        boolean[] skin = new boolean[cells];
        for (int cy = 0; cy < ch; cy++) {
            for (int cx = 0; cx < cw; cx++) {
                int i = w * h + cy * w + 2 * cx;
                int v = data.get(i) & 0xff, u = data.get(i + 1) & 0xff;
                skin[cy * cw + cx] = u >= 77 && u <= 127 && v >= 133 && v <= 173;
            }
        }
        // Flood fill from each unvisited skin cell; a cell is marked when pushed.
        List<int[]> regions = new ArrayList<int[]>(); // {cells, left, top, right, bottom} in cells
        int[] stack = new int[cells];
        for (int start = 0; start < cells; start++) {
            if (!skin[start]) continue;
            skin[start] = false;
            int sp = 0;
            stack[sp++] = start;
            int[] r = {0, cw, ch, 0, 0};
            while (sp > 0) {
                int c = stack[--sp], x = c % cw, y = c / cw;
                r[0]++;
                r[1] = Math.min(r[1], x);
                r[2] = Math.min(r[2], y);
                r[3] = Math.max(r[3], x + 1);
                r[4] = Math.max(r[4], y + 1);
                if (x > 0 && skin[c - 1]) { skin[c - 1] = false; stack[sp++] = c - 1; }
                if (x < cw - 1 && skin[c + 1]) { skin[c + 1] = false; stack[sp++] = c + 1; }
                if (y > 0 && skin[c - cw]) { skin[c - cw] = false; stack[sp++] = c - cw; }
                if (y < ch - 1 && skin[c + cw]) { skin[c + cw] = false; stack[sp++] = c + cw; }
            }
            if (r[0] * 100 >= cells) regions.add(r);
        }
        Collections.sort(regions, new Comparator<int[]>() {
            public int compare(int[] a, int[] b) {
                return b[0] - a[0];
            }
        });
        SparseArray<Face> faces = new SparseArray<Face>();
        for (int k = 0; k < regions.size(); k++) {
            int[] r = regions.get(k);
            // Box in frame pixels, right and bottom exclusive.
            int l = r[1] * 2, t = r[2] * 2, rt = r[3] * 2, b = r[4] * 2;
            int nl = l, nt = t, nr = rt, nb = b;
            switch (frame.getRotation()) {
                case 1: nl = h - b; nt = l; nr = h - t; nb = rt; break;     // (x,y) -> (h-1-y, x)
                case 2: nl = w - rt; nt = h - b; nr = w - l; nb = h - t; break; // (w-1-x, h-1-y)
                case 3: nl = t; nt = w - rt; nr = b; nb = w - l; break;     // (x,y) -> (y, w-1-x)
            }
            faces.append(k, new Face(new PointF(nl, nt), nr - nl, nb - nt, 0f, 0f,
                    new ArrayList<Landmark>()));
        }
        return faces;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setClassificationType(int type) { return this; }
        public Builder setMode(int mode) { return this; }
        public Builder setLandmarkType(int type) { return this; }
        public Builder setTrackingEnabled(boolean enabled) { return this; }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
