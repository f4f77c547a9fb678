// Robolectric shadow for android.graphics.YuvImage: compressToJpeg (native on Android, false
// under Robolectric) converts the NV21 data of the rect to ARGB (BT.601) and lets Bitmap encode it.
package host;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import java.io.OutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    YuvImage realYuvImage;

    /**
     * Unlike Android, which also takes YUY2 and rejects a bad quality or a rect outside the image,
     * this stub reads all data as NV21 with stride equal to width and checks neither.
     */
    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        byte[] yuv = realYuvImage.getYuvData();
        int w = realYuvImage.getWidth(), h = realYuvImage.getHeight();
        int rw = rectangle.width(), rh = rectangle.height();
        int[] argb = new int[rw * rh];
        for (int j = 0; j < rh; j++) {
            int y0 = rectangle.top + j;
            for (int i = 0; i < rw; i++) {
                int x0 = rectangle.left + i;
                int uv = w * h + (y0 / 2) * w + (x0 / 2) * 2;
                int c = (yuv[y0 * w + x0] & 0xff) - 16;
                int e = (yuv[uv] & 0xff) - 128, d = (yuv[uv + 1] & 0xff) - 128;
                int r = clamp((298 * c + 409 * e + 128) >> 8);
                int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((298 * c + 516 * d + 128) >> 8);
                argb[j * rw + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(rw, rh, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(argb, 0, rw, 0, 0, rw, rh);
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
