/*
 * Shows a full-screen camera view that finds two faces in the live preview and pastes each one
 * over the other. The camera opens on a handler thread and delivers frames through buffered
 * preview callbacks; each frame becomes an upright bitmap, and a new worker thread runs the Vision
 * face detector on its bytes under the activity lock, then asks the overlay view to redraw. That
 * draw paints the frame into a shared static overlay bitmap, crops, masks and swaps the faces on
 * it, shows it and gives the camera its next buffer. Saving writes the overlay as a JPEG and opens
 * a crop screen.
 */
package com.drarafen.faceswapcameraeditor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Jacb_Brwn_SwapFaceMain extends Activity implements Camera.PreviewCallback
{
    /**
     * Display rotation in degrees applied to the camera preview by ustawOrientacjeKamery; it also
     * sets the angle of mtx and decides whether Camera face rectangles get rotated.
     */
    public static int resultRotation;
    /**
     * Screen-sized overlay holding the latest frame with the faces swapped; canvasNakladka draws
     * into it, the overlay view shows it and zrobZdjecie saves it. Replaced each time the screen
     * is measured again.
     */
    public static Bitmap nakladkaBitmapa;
    /**
     * Chosen preview size; its width and height also give the frame buffer size and the frame
     * dimensions handed to the Vision detector.
     */
    public static Size csize;
    static Canvas canvasNakladka = new Canvas();
    /**
     * Screen size in pixels, filled by znajdzRozdzielczoscEkranu; the start value of 1 keeps
     * bitmaps made before measurement from getting a zero size, which createBitmap rejects.
     */
    static int canvasSzer = 1;
    static int canvasWys = 1;
    static boolean trybPreview;
    static boolean zoomSupp;
    /**
     * Set back to true when a photo callback finishes, whether or not a file could be made.
     */
    protected static boolean moznaZrobicZdjecie = false;
    static int prevSzer = 1;
    static int prevWys = 1;
    protected static boolean zaczetoWykykrywacTwarz = false;
    /**
     * Camera id passed to Camera.open and getCameraInfo; the switch button flips it between front
     * and back.
     */
    int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Scratch box reused per face to build its rectangle in overlay coordinates before it is
     * copied into twarzRect.
     */
    Rect czachaR = new Rect();
    /**
     * Yaw per face from the Vision detector; -100 in slot 0 or 1 marks a face whose crop from the
     * frame failed, which makes the draw pass outline it in red.
     */
    float[] eulerY = new float[12];
    /**
     * Roll per face, used to turn the mask and the pasted face.
     */
    float[] eulerZ = new float[12];
    Camera.Parameters parameters;
    Drawable tlo;
    int wartoscZoom;
    private android.media.FaceDetector.Face[] facesMD;
    private Paint paint, paintMask;
    private FaceDetector detector;
    private Bitmap czacha;
    private Frame frame;
    private SparseArray<Face> faces;
    private int face_count;
    private FrameLayout widok;
    private Frame.Builder frameBuilder;
    private Bitmap mask;
    private android.media.FaceDetector face_detector;
    private long mLastTime, elapsedT, mLastTimeT;
    private long startSkanu;
    private long licznikCzasu;
    private Bitmap instrObraz;
    private Runnable przetworzMordeczki;
    private Thread watekWykrywaniaTwarzy;
    public RectF ekranRect;

    private Bitmap alphaBMP;

    private Matrix mtx;
    private Resources res;
    private Camera.FaceDetectionListener faceDetectionListener;

    private Activity activity;
    private int dataBufferSize;
    /**
     * Wrapper around the latest preview bytes; each FrameProcessingTask keeps the one current when
     * it was created.
     */
    private ByteBuffer cameraData;
    private AlertDialog alert;
    private Camera mCamera = null;
    Context mContext = this;

    private Matrix mirror;
    /**
     * Created on the first open and reused by later opens; quit in onDestroy.
     */
    private CameraHandlerThread mThread = null;
    int maks_twarzy = 10;
    /**
     * Per-face centre relative to the top-left of the matching twarzRect entry, used as the pivot
     * for rotating and mirroring a pasted face.
     */
    PointF[] midPoint = new PointF[maks_twarzy+2];
    /**
     * Decode settings for preview and photo JPEGs: 16-bit pixels, no density scaling and, where
     * supported, mutable results.
     */
    public BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * Reused JPEG buffer for preview conversion; reset before each frame is written into it.
     */
    ByteArrayOutputStream outstr = new ByteArrayOutputStream();
    /**
     * True once a preview frame has been converted and cleared when the camera is released; the
     * worker task and onDraw check it before using frame data.
     */
    private boolean previewPrzetworzony = false;
    boolean przetworzMono = false;
    private Rect rectPasek = new Rect();
    
    protected int rotTest = 0;
    boolean rysowanieTestowe = false;
    Canvas tempCanvas = new Canvas();
    private PointF tmp_point = new PointF();
    /**
     * Latest preview frame as an upright bitmap, replaced on every frame; its size during camera
     * setup also fixes the dimensions of the legacy face detector.
     */
    static Bitmap prevImage;
    private Rect rect;
    /**
     * Face boxes in overlay coordinates; only slots 0 and 1 take part in the swap.
     */
    Rect[] twarzRect = new Rect[maks_twarzy+2];
    private Camera.Face[] twarze = new Camera.Face[maks_twarzy+2];
    /**
     * Switched on by the first Camera face callback; the draw pass then takes its face count from
     * twarze whenever Vision is not available.
     */
    protected boolean uzywaCameraFaceAPI = false;
    protected boolean visionAPIdokladnyTryb = true;
    /**
     * Whether the Vision detector reported itself operational; chooses which detector path
     * rysujNaBitmapie follows.
     */
    private boolean visionApiDostepne = false;
    private int maxZoom;
    /**
     * Aspect setting from preferences; 1 narrows the aspect tolerance and raises the target height
     * in getOptimalPreviewSize.
     */
    private int ratioCam;

    File mediaFile;

    /**
     * Overlay view; the worker thread writes its temp2 field and posts an invalidate.
     */
    static Plotno imageV;

    static Jacb_Brwn_Preview mPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        res = getResources();

        activity = this;

        //-- ustaw opcje wczytywania obrazu

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inScaled = false;
        // inMutable exists from Honeycomb on, so older platforms decode immutable bitmaps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = true;
        }

        // Allocates boxes and pivots for indexes 0 through maks_twarzy once, so each frame reuses
        // them instead of allocating.
        for (int i = 0; i <= maks_twarzy; i++)
        {
            twarzRect[i] = new Rect();
            midPoint[i] = new PointF();
        }
        //-- ustaw widok i okno

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //-- wczytaj ustawienia

        wczytajUstawienia();

        //--- testowy camera face api

        wykrywanieTwarzyCameraApi();

        //--- wykrywanie twarzy przez vision api

        wykrywanieTwarzyVisionAPI();

        //-- znajdz rozdzielczosc ekranu

        znajdzRozdzielczoscEkranu();

        //-- przygotuj aparat

        if (mCamera != null)
        {
            // Drops a camera still held, because przygoutjKamere opens one only when mCamera is
            // null.
            mCamera.release();
            mCamera = null;
        }
        // The screen must already be measured: the preview size chosen inside is matched to
        // canvasSzer and canvasWys.
        przygoutjKamere();

        widok = new FrameLayout(this);

        // mCamera is still null here if opening failed; the no-camera warning has then been shown.
        mPreview = new Jacb_Brwn_Preview(this, mCamera);

        View myView = LayoutInflater.from(this).inflate(R.layout.jacb_brwn_surface_zoomer, null);

        // Layer order is camera preview at the bottom, overlay view in the middle, button layout
        // on top.
        widok.addView(mPreview);

        // Replaces prevImage with a screen-sized blank until the first preview frame overwrites
        // it; the legacy detector was already sized from the preview-sized bitmap made during
        // camera setup.
        prevImage = Bitmap.createBitmap(canvasSzer, canvasWys, Bitmap.Config.ARGB_8888);

        imageV = new Plotno(this);
        widok.addView(imageV, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
        imageV.setVisibility(View.VISIBLE);

        widok.addView(myView);

        setContentView(widok);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Full-frame crop for the YUV to JPEG step; onPreviewFrame resets it to the preview size
        // on each frame.
        rect = new Rect(0, 0, canvasSzer, canvasWys);

        //-- wczytaj instrukcje

        instrObraz = BitmapFactory.decodeResource(getResources(), R.drawable.swap_unpresed, options);
        trybPreview = false;

        //----- listener zdjecia

        mPicture = new PhotoSaverCallback();
        new NoOpShutterCallback();


        //--- nasluch kliknicia w przycisk

        ((ImageView) findViewById(R.id.imageButton1)).setOnClickListener(new NoOpClickListener());
        ((ImageView) findViewById(R.id.imageView1)).setOnClickListener(new CaptureClickListener());
        ((ImageView) findViewById(R.id.zmienKamere)).setOnClickListener(new CameraSwitchClickListener());

        // Volume keys on this screen change the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Mask image whose alpha shapes each cut-out face.
        mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask2);
        // Outline paint shared by the circles and rectangles drawn on the overlay; its colour is
        // changed during drawing.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(255);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(1, 0f, 1, Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        mirror = new Matrix();
        mirror.setScale(-1, 1);

        alphaBMP = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
        alphaBMP.eraseColor(Color.TRANSPARENT);

        paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the face pixels already drawn only where the mask is opaque, scaled by its
        // alpha, so the rectangular crop becomes a soft face shape.
        paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

    }

    /**
     * Reads the detector mode and aspect setting from private preferences. Mode 0 selects accurate
     * Vision detection and mode 1 the fast landmark mode; any other stored value leaves
     * visionAPIdokladnyTryb as it was. Runs in onCreate and onResume before the detector is
     * rebuilt.
     */
    private void wczytajUstawienia()
    {
        SharedPreferences settings = getSharedPreferences("USTAWIENIA", MODE_PRIVATE);
        int mode = settings.getInt("mode", 0);

        if (mode == 0)
        {
            visionAPIdokladnyTryb = true;
        }
        if (mode == 1)
        {
            visionAPIdokladnyTryb = false;
        }

        ratioCam = settings.getInt("ratio", 0);

    }

    /**
     * Saves the current overlay bitmap, which already holds the swapped faces, as a JPEG and opens
     * the crop screen on that file.
     */
    protected void zrobZdjecie()
    {
        boolean pozwolenieZapis = false;
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED)
        {
            pozwolenieZapis = true;
        }

        if (!pozwolenieZapis)
        {
            // The permission answer arrives asynchronously; the save below runs at once either
            // way, and a file error ends in the empty catch blocks with no message.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    102);
        }



        // getOutputMediaFile also sets mediaFile, whose path is handed to the crop screen below.
        File pictureFile = getOutputMediaFile();
        if (pictureFile != null)
        {


            try
            {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                imageV.setDrawingCacheEnabled(true);
                if (nakladkaBitmapa != null)
                {
                    // Quality 100; without an overlay the file stays empty but the toast, sound
                    // and crop screen still follow.
                    nakladkaBitmapa.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                fos.close();
                Toast.makeText(mContext, res.getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();
                MediaActionSound sound = new MediaActionSound();
                sound.play(MediaActionSound.SHUTTER_CLICK);

                // The crop screen receives the absolute path under the key "path".
                Intent intent = new Intent(this, Jacb_Brwn_CropImage.class);
                intent.putExtra("path", mediaFile.getAbsolutePath());

                startActivity(intent);

            }
            catch (FileNotFoundException e)
            {

            }
            catch (IOException e)
            {

            }
        }
    }

    /**
     * Measures the display, then makes a new screen-sized overlay bitmap and points the shared
     * canvasNakladka at it. getSize needs API 13; older versions read DisplayMetrics. Called again
     * on configuration change and camera switch, so the overlay follows the current orientation; a
     * 1080 x 1920 portrait display gives a 1080 x 1920 overlay.
     */
    private void znajdzRozdzielczoscEkranu()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            canvasSzer = size.x;
            canvasWys = size.y;
        }
        else
        {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            canvasSzer = displaymetrics.widthPixels;
            canvasWys = displaymetrics.heightPixels;
        }

        nakladkaBitmapa = Bitmap.createBitmap(canvasSzer, canvasWys, Bitmap.Config.ARGB_8888);
        nakladkaBitmapa = nakladkaBitmapa.copy(Bitmap.Config.ARGB_8888, true);
        canvasNakladka.setBitmap(nakladkaBitmapa);
    }

    /**
     * Releases and reopens the camera named by cameraFacing, hands it to the preview view and
     * re-adds the surface callback that releaseCamera removed. The preview is started here only
     * when the surface already exists.
     */
    protected void restartKamery()
    {

        releaseCamera();
        przygoutjKamere();
        mPreview.mCamera = mCamera;
        mPreview.getHolder().addCallback(mPreview);
        if ((mPreview.utworzonoPowierzchnie) && (mCamera != null))
        {
            try
            {
                mCamera.setPreviewDisplay(mPreview.mHolder);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            mCamera.startPreview();
        }
    }

    /**
     * Builds the Vision detector from the mode setting: accurate mode without landmarks, or fast
     * mode with all landmarks, which the fast path needs to size faces from the eyes and mouth.
     * Any older detector is released first. If the new one is not operational a blocking warning
     * is shown and rysujNaBitmapie uses the other detectors. A fresh frame builder is made and
     * given the rotation for the current display.
     */
    private void wykrywanieTwarzyVisionAPI()
    {

        int MODE = FaceDetector.FAST_MODE;
        int LANDMARKS = FaceDetector.ALL_LANDMARKS;

        if (visionAPIdokladnyTryb)
        {
            MODE = FaceDetector.ACCURATE_MODE;
            LANDMARKS = FaceDetector.NO_LANDMARKS;
        }

        FaceDetector.Builder fdb = new FaceDetector.Builder(this)
                .setClassificationType(FaceDetector.NO_CLASSIFICATIONS)
                .setMode(MODE)
                .setLandmarkType(LANDMARKS)
                .setTrackingEnabled(false);
        if (detector != null)
        {
            detector.release();
        }
        detector = fdb.build();
        if (!detector.isOperational())
        {
            Log.w("FACESWAP", "Face detector dependencies are not yet available.");
            visionApiDostepne = false;
            pokazOstrzezenie(res.getString(R.string.no_vision));
        }
        else
        {
            visionApiDostepne = true;
        }
        frameBuilder = new Frame.Builder();
        visioAPIorientacja();
    }

    private void wykrywanieTwarzyCameraApi()
    {
        faceDetectionListener = new CameraFaceDetectionListener();
    }

    /**
     * Returns a JPEG path under DCIM/temp named IMG_ plus the local date and time to the second,
     * so two saves within one second share a name. Returns null only when the folder is missing
     * and cannot be made.
     */
    private File getOutputMediaFile()
    {


        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "temp");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.i("FaceSwap", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");


        // Asks the media scanner to index this path so galleries can list it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  Uri.fromFile(mediaFile)));

        return mediaFile;



    }

    /**
     * Opens and configures a camera only when none is held. The open runs on CameraHandlerThread
     * and blocks until done; on failure, or on platforms up to Froyo, mCamera stays null and the
     * no-camera warning appears. On success it sets auto white balance, continuous video focus
     * where offered, the preview size, the buffered callback and the display orientation, then
     * sizes the frame buffer and the legacy detector.
     */
    private void przygoutjKamere()
    {
        if (mCamera == null)
        {

            if ((mCamera == null) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO))
            {
                getCameraInstanceOnOtherThread();
            }

            if (mCamera != null)
            {
                parameters = mCamera.getParameters();
                maxZoom = parameters.getMaxZoom();
                zoomSupp = parameters.isZoomSupported();

                // These settings take effect only at setParameters below, so every change must
                // come before that call.
                if (parameters.getWhiteBalance() != null)
                {
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                }
                List<String> supportedFocusModes = mCamera.getParameters().getSupportedFocusModes();
                boolean hasAutoFocus = supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

                if (hasAutoFocus)
                {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                List<Integer> prevFmt = parameters.getSupportedPreviewFormats();
                for (int f : prevFmt)
                {
                    Log.i("faceswap", "prev format:" + f);
                }

                // Must run before setParameters so the chosen size is applied, and before
                // ustawOrientacjeKamery, which reads csize.
                ustawRozmiarKamery();

                mCamera.setParameters(parameters);
                // With the buffered callback a frame is delivered only when a buffer has been
                // added; Plotno.onDraw adds one per draw, so frames arrive at the pace of redraws.
                mCamera.setPreviewCallbackWithBuffer(this);

                ustawOrientacjeKamery();


                // Bytes per frame from the preview format's bit depth; a 640 x 480 NV21 preview at
                // 12 bits per pixel needs 640 * 480 * 1.5 = 460800.
                dataBufferSize=(int)
                        (csize.height * csize.width *
                                (ImageFormat.getBitsPerPixel(mCamera.getParameters().getPreviewFormat())
                                        / 8.0));

                cameraData = ByteBuffer.wrap(new byte[dataBufferSize]);

                // The legacy detector is sized once from prevImage, which ustawOrientacjeKamery
                // has just made at the rotated preview size.
                face_detector = new android.media.FaceDetector(prevImage.getWidth(), prevImage.getHeight(), maks_twarzy);
                facesMD = new android.media.FaceDetector.Face[maks_twarzy];


            }
            else
            {
                pokazOstrzezenie(res.getString(R.string.no_cam));
            }
        }
    }

    /**
     * Picks the preview size whose aspect lies within the tolerance of the screen's long side over
     * short side and whose height is nearest a target, a fraction of the screen's short side;
     * later sizes win ties through the <= check. For a 1080 x 1920 screen with ratioCam 0: target
     * ratio 1.778, tolerance 0.45, target height 432, so 640 x 480 (ratio 1.333, height off by 48)
     * beats 1280 x 720 (off by 288). Returns null if nothing fits or the list is null.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h)
    {
        double ASPECT_TOLERANCE = 0.45;
        if (ratioCam == 1)
        {
            ASPECT_TOLERANCE = 0.12;
        }

        double targetRatio = (double) w / h;
        if (w < h)
        {
            targetRatio = (double) h / w;
        }
        if (sizes == null) return null;
        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // A square screen keeps 480 as target height, as neither branch below applies.
        int targetHeight =480;
        float sizeMulti=0.4f;

        if(ratioCam == 1)
        {
            sizeMulti = 0.6f;
        }

        if (w > h)
        {
            targetHeight = (int) (h*sizeMulti);
        }
        if (h > w)
        {
            targetHeight = (int) (w*sizeMulti);
        }

        for (Size size : sizes)
        {
            double ratio = (double) size.width / size.height;
            Log.i("faceswap ", "size: x " + size.width + " y " + size.height + " rat " + ratio);
            if ((Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE) && (Math.abs(size.height - targetHeight) <= minDiff))
            {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        if (optimalSize == null)
        {

            optimalSize = null;
        }
        return optimalSize;
    }

    /**
     * Computes the preview display rotation from the camera's mounting angle and the screen
     * rotation, and builds mtx to turn frames upright. Front example: mounting 270, screen 0 gives
     * (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90. Back example: mounting 90, screen 0
     * gives 90. It then makes prevImage at the rotated preview size and stores the unrotated
     * dimensions. Needs csize, so it runs after the size is chosen.
     */
    private void ustawOrientacjeKamery()
    {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraFacing, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation)
        {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        resultRotation = 0;

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            resultRotation = (info.orientation + degrees) % 360;
            // The front image is mirrored, so its angle is taken the other way round.
            resultRotation = (360 - resultRotation) % 360;
        }
        else
        {  // back-facing
            resultRotation = (info.orientation - degrees + 360) % 360;
        }
        Log.i("faceswap ", "orient: " + resultRotation + " imnfofacimng " + info.facing);
        mCamera.setDisplayOrientation(resultRotation);

        mtx = new Matrix();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            // Front frames turn by the negated angle; for resultRotation 90 that is -90, the same
            // as 270, which matches the rotation visioAPIorientacja gives the Vision frame.
            mtx.postRotate(-resultRotation);
        }
        else
        {
            mtx.postRotate(resultRotation);
        }

        // Rotating a blank preview-sized bitmap by mtx yields the upright size: at 90 degrees a
        // 640 x 480 frame becomes 480 x 640.
        prevImage = Bitmap.createBitmap(csize.width, csize.height, Bitmap.Config.ARGB_8888);
        prevImage = Bitmap.createBitmap(prevImage, 0, 0, csize.width, csize.height, mtx, true);

        prevSzer = csize.width;
        prevWys = csize.height;
        visioAPIorientacja();

    }

    /**
     * Sets the Vision frame rotation code, 0 to 3 for 0, 90, 180 and 270 degrees. The front camera
     * uses mounting plus screen angle without the mirror step, the back camera reuses
     * resultRotation. Example: front mounting 270 with screen 0 gives 270 and code 3. Any other
     * angle gives code 0, and the code is applied only when Vision is available.
     */
    private void visioAPIorientacja()
    {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraFacing, info);
        int resultRotationTMP = resultRotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            resultRotationTMP = (info.orientation + degrees) % 360;
        }

        degrees = 0;
        switch (resultRotationTMP){
            case 0: degrees = 0; break;
            case 90: degrees = 1; break;
            case 180: degrees = 2; break;
            case 270: degrees = 3; break;
        }
        if (visionApiDostepne)
        {
            frameBuilder.setRotation(degrees);
        }
    }

    /**
     * Chooses the preview size for the screen and writes it into parameters; when no size fits the
     * aspect, the last entry of the supported list is used.
     */
    private void ustawRozmiarKamery()
    {
        List<Size> sizes = parameters.getSupportedPreviewSizes();

        // znajdz najlepszy podglad rozmiar

        if (sizes == null)
        {
            pokazOstrzezenie(res.getString(R.string.no_cam));
        }

        else
        {
            csize = getOptimalPreviewSize(sizes, canvasSzer, canvasWys);
        }
        if (csize == null)
        {
            csize = sizes.get(sizes.size() - 1);
        }

        parameters.setPreviewSize(csize.width, csize.height);
        Log.i("NV", "sel size " + csize.width + " x " + csize.height);

    }

    /**
     * Handles rotation without recreating the activity: the overlay is remade for the new screen
     * size, the camera reopened so orientation and preview size are recomputed, and the preview
     * view resized.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        znajdzRozdzielczoscEkranu();
        restartKamery();
        mPreview.dostosujWidokDoKamery(canvasSzer, canvasWys);

    }



    /**
     * Opens the default camera; any failure yields null.
     */
    private Camera getCameraInstance()
    {
        Camera c = null;

        try
        {
            c = Camera.open();
        }
        catch (Exception e)
        {

        }
        return c;
    }

    /**
     * Opens the given camera id, logging and returning null on failure.
     */
    public static Camera getCameraInstance(int cameraFacing)
    {
        Log.i("faceswap", "otworz kamere " + cameraFacing);
        Camera c = null;
        try
        {
            c = Camera.open(cameraFacing);
        }
        catch (Exception e)
        {
            Log.e("faceswap", "lipa z kamerami " + e);
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Opens cameraFacing into mCamera on CameraHandlerThread; on failure mCamera keeps its old
     * value, which is null when called from przygoutjKamere.
     */
    private void openCameraInstance()
    {
        Log.i("faceswap", "otworz kamere " + cameraFacing);
        try
        {
            mCamera = Camera.open(cameraFacing);

        }
        catch (Exception e)
        {
            Log.e("faceswap", "lipa z kamerami " + e);
        }

    }

    /**
     * Opens the camera on a background looper thread and blocks until it is done. Holding
     * mThread's monitor is required for the wait inside openCamera; wait releases it so the
     * handler task can enter notifyCameraOpened.
     */
    private void getCameraInstanceOnOtherThread()
    {
        Log.i("faceswap", "otworz kamere na osabnym watku" + cameraFacing);
        if (mThread == null)
        {
            mThread = new CameraHandlerThread();
        }

        synchronized (mThread)
        {
            mThread.openCamera();
        }
    }

    /**
     * Frees the camera, stops the camera thread, releases the Vision detector and dismisses any
     * warning dialog.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();


        releaseCamera();
        if (mThread != null)
        {
            mThread.quit();
        }
        if (detector != null)
        {

            detector.release();
        }
        if (alert != null)
        {
            alert.dismiss();
        }

    }

    /**
     * Stops the preview, detaches the frame callback and the surface callback, releases the camera
     * and clears mCamera. Exceptions are swallowed, so it can run whether or not a preview is
     * active. Clearing previewPrzetworzony keeps the worker and the draw pass off frame data until
     * a new frame converts.
     */
    private void releaseCamera()
    {
        if (mCamera != null)
        {
            previewPrzetworzony = false;
            try
            {
                mCamera.stopPreview();
            } catch (Exception e) {

            }
            try
            {
                mCamera.setPreviewCallbackWithBuffer(null);

                // Because the surface callback is removed here, restartKamery and onResume add it
                // again.
                mPreview.getHolder().removeCallback(mPreview);
                mCamera.release();
                mCamera = null;
            }
            catch (Exception e)
            {

            }

        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        releaseCamera();
        // The preview view gets the cleared reference so it holds no released camera.
        mPreview.mCamera = mCamera;

    }

    /**
     * Rebuilds the detector with possibly changed settings, reopens the camera and reattaches the
     * preview view. If its surface does not exist yet, no preview is started here.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        wczytajUstawienia();
        wykrywanieTwarzyVisionAPI();

        przygoutjKamere();

        mPreview.mCamera = mCamera;

        mPreview.getHolder().addCallback(mPreview);

        if ((mPreview.utworzonoPowierzchnie) && (mCamera != null))
        {
            try
            {
                mCamera.setPreviewDisplay(mPreview.mHolder);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            mCamera.startPreview();


        }

    }

    /**
     * Turns each NV21 preview frame into an upright bitmap: the bytes are compressed to JPEG at
     * quality 100, decoded with options and rotated by mtx into prevImage, so a 640 x 480 frame at
     * rotation 90 yields 480 x 640. A new worker thread then runs face detection on the raw bytes.
     * Runs on the thread whose looper opened the camera.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        // The worker created below keeps this wrapper, so it detects on the same frame that
        // becomes prevImage.
        cameraData = ByteBuffer.wrap(data);


        if (camera != null)
        {

            Camera.Parameters p = camera.getParameters();
            int width = p.getPreviewSize().width;
            int height = p.getPreviewSize().height;
            outstr.reset();
            int bx = width;
            int by = height;
            // The zero factors leave the whole frame: for 640 x 480 the crop is 0, 0, 640, 480.
            rect.set((int) (0f + bx * 0f), (int) (0f + by * 0f), (int) (bx - bx * 0f), (int) (by - by * 0f));
            YuvImage img = new YuvImage(data, ImageFormat.NV21, width, height, null);
            if (img.compressToJpeg(rect, 100, outstr))
            {

                byte[] imageBytes = outstr.toByteArray();

                Bitmap prevImaget = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);


                prevImage = Bitmap.createBitmap(prevImaget, 0, 0, prevImaget.getWidth(), prevImaget.getHeight(), mtx, true);


                // One thread per frame; the activity lock inside the task makes them detect one at
                // a time.
                przetworzMordeczki = new FrameProcessingTask();
                watekWykrywaniaTwarzy =  new Thread(przetworzMordeczki);
                watekWykrywaniaTwarzy.setPriority(Thread.MAX_PRIORITY);
                watekWykrywaniaTwarzy.start();




                long now = SystemClock.uptimeMillis();
                if (mLastTimeT == 0)
                {
                    mLastTimeT = now;
                }

                elapsedT = now - mLastTimeT;
                mLastTimeT = now;

                licznikCzasu += elapsedT;
                if (licznikCzasu >= 1000)
                {
                    licznikCzasu -= 1000;
                }

                // Set only after a frame converts; until then neither the worker nor onDraw uses
                // frame data.
                previewPrzetworzony = true;

            }


        }

    }

    /**
     * Finds up to two face boxes in overlay coordinates, swaps the faces on the overlay bitmap and
     * draws the overlay onto canvas. Boxes come from Vision results when available, else from the
     * Camera face callback, else from the legacy detector run on temp. Frame coordinates scale to
     * overlay coordinates by ratioX and ratioY. Synchronized on the activity, the lock the worker
     * holds while replacing faces and face_count.
     */
    public synchronized void rysujNaBitmapie(Canvas canvas, Bitmap temp)
    {

        // Example: a 1080 x 1920 overlay over a 480 x 640 frame gives ratioX 2.25 and ratioY 3.0.
        float ratioX = (float)nakladkaBitmapa.getWidth()  / (float)temp.getWidth();
        float ratioY = (float)nakladkaBitmapa.getHeight() / (float)temp.getHeight();

        if (visionApiDostepne)
        {
            // Clears the -100 markers left by failed crops on the previous call.
            eulerY[0] = 0;
            eulerY[1] = 0;
            // Only two faces are swapped; further detections are ignored.
            if (face_count > 2)
            {
                face_count = 2;
            }
            for (int i = 0; i < face_count; i++)
            {
                Face face = faces.valueAt(i);
                PointF p1 = new PointF();
                PointF p2 = new PointF();
                PointF pUsta = new PointF();

                // A missing landmark leaves its point at the origin, which the zero-length check
                // below treats as a failed face.
                for (Landmark landmark : face.getLandmarks())
                {

                    if (landmark.getType() == Landmark.LEFT_EYE)
                    {
                        p1.set(landmark.getPosition());
                    }
                    if (landmark.getType() == Landmark.RIGHT_EYE)
                    {
                        p2.set(landmark.getPosition());
                    }
                    if (landmark.getType() == Landmark.BOTTOM_MOUTH)
                    {
                        pUsta.set(landmark.getPosition());
                    }

                }

                eulerY[i] = face.getEulerY();
                eulerZ[i] = face.getEulerZ();

                // Fast mode with a single face marks the eye points in white and the lower mouth
                // point in yellow.
                if (!visionAPIdokladnyTryb && face_count ==1)
                {
                    paint.setColor(Color.WHITE);
                    canvasNakladka.drawCircle(p1.x*ratioX, p1.y*ratioY, 10, paint);
                    canvasNakladka.drawCircle(p2.x*ratioX, p2.y*ratioY, 10, paint);
                    paint.setColor(Color.YELLOW);
                    canvasNakladka.drawCircle(pUsta.x*ratioX, pUsta.y*ratioY, 10, paint);
                }

                // Eye distance in frame pixels from the landmarks; accurate mode has no landmarks
                // and replaces it below.
                float eyeDistance = (float) Math.sqrt(Math.pow(Math.abs(p1.x - p2.x), 2) + Math.pow(Math.abs(p1.y - p2.y), 2));
                float roznicaX =0;
                float roznicaXP = 0;
                // Centre of the detector's face box, then scaled into overlay coordinates.
                tmp_point = new PointF(face.getPosition().x + face.getWidth()/2 ,face.getPosition().y + face.getHeight()/2);

                tmp_point.x *=ratioX;
                tmp_point.y *=ratioY;

                canvasNakladka.drawCircle(tmp_point.x, tmp_point.y, 10, paint);

                // A turned head shifts the box: with yaw 20 and ratioX 2.25, roznica is 22.5, so
                // the left edge moves 22.5 left and the right edge 15.75 left; negative yaw shifts
                // it right the same way.
                if (Math.abs(eulerY[i]) > 10)
                {
                    float roznica = (eulerY[i]*ratioX)*0.5f;

                    if (roznica > 0)
                    {
                        roznicaX = roznica;
                        roznicaXP = -(roznica * 0.7f);
                    }
                    if (roznica < 0)
                    {
                        roznicaXP = -(roznica);
                        roznicaX = roznica * 0.7f;
                    }

                    czachaR.set(0,0,0,0);

                }

                if (visionAPIdokladnyTryb)
                {
                    // Accurate mode sizes from a third of the face width; the box spans 1.2 such
                    // widths each side of the centre, one above it, and reaches down to the bottom
                    // of the detector's box.
                    eyeDistance = (face.getWidth()*0.33f);
                    czachaR.set(
                            (int) (tmp_point.x - eyeDistance * 1.2f*ratioX - roznicaX),
                            (int) ((tmp_point.y - eyeDistance * 1.0f*ratioY)),
                            (int) (tmp_point.x + eyeDistance * 1.2f*ratioX + roznicaXP),
                            (int) ((face.getPosition().y*ratioY + face.getHeight() *ratioY))
                    );
                }
                else
                {
                    // Fast mode ends the box a fifth of the face height below the lower mouth
                    // point.
                    czachaR.set(
                            (int) (tmp_point.x - eyeDistance * 1.2f*ratioX - roznicaX),
                            (int) ((tmp_point.y - eyeDistance * 1.0f*ratioY)),
                            (int) (tmp_point.x + eyeDistance * 1.2f*ratioX + roznicaXP),
                            (int) (pUsta.y*ratioY + face.getHeight() * 0.2f*ratioY)
                    );
                }

                // A fast-mode face lacking an eye or mouth point gets an empty box, which blocks
                // the swap and leaves only the outline.
                if (!visionAPIdokladnyTryb && (p1.length() == 0 || p2.length() == 0 || pUsta.length() == 0))
                {
                    czachaR.set(0, 0, 0, 0);
                }



                twarzRect[i].set(czachaR);

                midPoint[i].set(tmp_point);
                // Pivot stored relative to the box's top-left: centre 540, 700 with box left 300
                // and top 500 gives 240, 200.
                midPoint[i].offset(-twarzRect[i].left,-twarzRect[i].top);


            }
        }
        else if (uzywaCameraFaceAPI)
        {
            // Camera face API path: the count is the length of the last reported array, with boxes
            // written by CameraFaceDetectionListener.
            face_count = twarze.length;
        }
        else
        {
            // The legacy detector runs on the frame bitmap itself and reports at most maks_twarzy
            // faces.
            face_count = face_detector.findFaces(temp, facesMD);

            if (face_count > 2)
            {
                face_count = 2;
            }

            for (int i = 0; i < face_count; i++)
            {
                android.media.FaceDetector.Face face = facesMD[i];
                face.getMidPoint(tmp_point);

                float eyeDistance = face.eyesDistance();

                tmp_point.x *=ratioX;
                tmp_point.y *=ratioY;

                // Box around the eye midpoint: 1.3 eye distances each side, 1.2 above and 2.0
                // below. Eye distance 50 with both ratios 2 gives a 260 x 320 box.
                czachaR.set(
                        (int) (tmp_point.x - eyeDistance * 1.3f*ratioX),
                        (int) ((tmp_point.y - eyeDistance * 1.2f*ratioY)),
                        (int) (tmp_point.x + eyeDistance * 1.3f*ratioX),
                        (int) ((tmp_point.y + eyeDistance * 2.0f*ratioY))
                );
                twarzRect[i].set(czachaR);

            }
        }

        long now = SystemClock.uptimeMillis();
        if (mLastTime == 0)
        {
            mLastTime = now;
        }

        mLastTime = now;
        long l = (mLastTime - startSkanu) / 10;


        // A swap needs two faces; rysowanieTestowe turns it off.
        if (face_count > 1 && !rysowanieTestowe)
        {
            Bitmap twarz1 = null;
            Bitmap twarz2 = null;

            try
            {
                // Crops the first face from the frame by dividing its overlay box back by the
                // ratios. A box reaching outside the frame or with zero width makes createBitmap
                // throw, and the face is then marked -100.
                twarz1 =
                        Bitmap.createBitmap(temp, (int) (twarzRect[0].left/ratioX), (int)(twarzRect[0].top/ratioY), (int)(twarzRect[0].width()/ratioX), (int) (twarzRect[0].height()/ratioY));
            }
            catch (IllegalArgumentException e)
            {
                eulerY[0] = -100;
            }

            try
            {
                twarz2 =
                        Bitmap.createBitmap(temp, (int) (twarzRect[1].left/ratioX), (int) (twarzRect[1].top/ratioY), (int) (twarzRect[1].width()/ratioX), (int) (twarzRect[1].height()/ratioY));
            }
            catch (IllegalArgumentException e)
            {
                eulerY[1] = -100;
            }




            if (twarz1 != null && twarz2 != null && !twarzRect[0].isEmpty() && !twarzRect[1].isEmpty())
            {


                boolean przeskalujZNinety = false;
                // Mirrors the pasted faces when the heads turn opposite ways by a clear margin:
                // yaws 25 and -15 differ in sign, by 40, and both exceed 10, so they are flipped.
                if (Math.signum(eulerY[0]) != Math.signum(eulerY[1]) && Math.abs(eulerY[0] - eulerY[1]) > 20 && Math.abs(eulerY[0]) > 10 && Math.abs(eulerY[1]) > 10)
                {
                    przeskalujZNinety = true;
                }


                //--- produkcja twarz1

                Bitmap result = Bitmap.createBitmap(twarzRect[0].width(), twarzRect[0].height(), Bitmap.Config.ARGB_8888);
                Rect rectTemp = new Rect();
                rectTemp.set(twarzRect[0]);
                rectTemp.offsetTo(0, 0);
                tempCanvas.setBitmap(result);
                tempCanvas.drawBitmap(twarz1, null, rectTemp, null);
                // Grows the mask rectangle to twice the result about its centre, so only the
                // mask's middle half covers the crop; a 200 x 260 result gets a mask rectangle
                // from -100, -130 to 300, 390.
                rectTemp.inset(-rectTemp.width() / 2, -rectTemp.height() / 2);

                tempCanvas.save();

                // The mask turns with the face's roll about the result's horizontal centre, a
                // quarter of the doubled width, at the face-centre height.
                tempCanvas.rotate(-eulerZ[0], rectTemp.width() / 4, midPoint[0].y);

                tempCanvas.drawBitmap(mask, null, rectTemp, paintMask);
                canvasNakladka.save();
                if (przeskalujZNinety)
                {
                    // When mirroring, the first roll is negated for this paste; the next block
                    // negates both, so eulerZ[0] ends as it was and eulerZ[1] ends negated.
                    eulerZ[0] = -eulerZ[0];
                }
                // Turns the paste by the roll difference about the target's centre x and
                // face-centre y. Without mirroring, rolls 5 and -3 give 8 degrees here and -8 for
                // the second paste.
                canvasNakladka.rotate(eulerZ[0]-eulerZ[1], twarzRect[1].exactCenterX(), twarzRect[1].top+midPoint[1].y);
                if (przeskalujZNinety)
                {
                    canvasNakladka.scale(-1, 1, twarzRect[1].exactCenterX(), twarzRect[1].top+midPoint[1].y);
                }

                canvasNakladka.drawBitmap(result, null, twarzRect[1], null);
                canvasNakladka.restore();

                //--- produkcja twarz2

                result = Bitmap.createBitmap(twarzRect[1].width(), twarzRect[1].height(), Bitmap.Config.ARGB_8888);
                rectTemp.set(twarzRect[1]);
                rectTemp.offsetTo(0, 0);

                // Ends the first mask rotation before the canvas is given the second result.
                tempCanvas.restore();
                tempCanvas.setBitmap(result);
                tempCanvas.drawBitmap(twarz2, null, rectTemp, null);
                rectTemp.inset(-rectTemp.width() / 2, -rectTemp.height() / 2);

                tempCanvas.save();
                tempCanvas.rotate(-eulerZ[1], rectTemp.width() / 4, midPoint[1].y);
                tempCanvas.drawBitmap(mask, null, rectTemp, paintMask);
                tempCanvas.restore();
                canvasNakladka.save();
                if (przeskalujZNinety)
                {
                    eulerZ[0] = -eulerZ[0];
                    eulerZ[1] = -eulerZ[1];
                }
                canvasNakladka.rotate(eulerZ[1]-eulerZ[0], twarzRect[0].exactCenterX(), twarzRect[0].top+midPoint[0].y);
                if (przeskalujZNinety)
                {
                    canvasNakladka.scale(-1, 1, twarzRect[0].exactCenterX(), twarzRect[0].top+midPoint[0].y);
                }
                canvasNakladka.drawBitmap(result, null, twarzRect[0], null);
                canvasNakladka.restore();

            }
        }

        // Outlines appear when a crop failed or only one face was found; a failed face is outlined
        // in red.
        if (eulerY[0] == -100 || eulerY[1] == -100 || face_count == 1)
        {


            if (eulerY[0] == -100)
            {
                paint.setColor(Color.RED);
            }
            canvasNakladka.drawRect(twarzRect[0], paint);
            if (eulerY[1] == -100)
            {
                paint.setColor(Color.RED);
            }
            if (face_count > 1)
            {
                canvasNakladka.drawRect(twarzRect[1], paint);
            }
            // Restores the colour for the next outline or circle.
            paint.setColor(Color.YELLOW);
        }



        // Shows the finished overlay stretched over ekranRect.
        canvas.drawBitmap(nakladkaBitmapa, null, ekranRect ,null);


    }

    @Override
    public void onStart()
    {

        super.onStart();
    }

    @Override
    public void onStop()
    {

        super.onStop();
    }

    /**
     * Shows a non-cancelable dialog with the given text whose OK button releases the camera and
     * closes the activity; skipped while the activity is finishing. The dialog is kept in alert so
     * onDestroy and the OK handler can dismiss it.
     */
    private void pokazOstrzezenie(String string)
    {
        Log.i("faceswap" , "ALERT");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(res.getString(R.string.dear_user));
        alertDialog.setCancelable(false);
        alertDialog.setMessage(string);
        alertDialog.setNeutralButton("OK", new AlertOkClickListener());
        if (!this.isFinishing())
        {
            alert = alertDialog.create();
            alert.show();
        }
    }

    public void rysujNaBitmapieNaZywo()
    {
        Canvas canvas = new Canvas(prevImage);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(15);
        paint.setShadowLayer(1, 0f, 1f, Color.WHITE);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        for (int i = 0; i <= 5; i++)
        {
        }


        for (int i = 0; i < 5; i++)
        {
            canvas.drawBitmap(czacha, null, twarzRect[i], null);
        }

    }

    @Override
    public void onBackPressed()
    {

        // Back opens the home screen and finishes this one instead of the default back step.
        Intent intent = new Intent(this, Jacb_Brwn_HomeActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch(keyCode) {
            // The hardware camera key saves the same overlay as the on-screen button and consumes
            // the event.
            case KeyEvent.KEYCODE_CAMERA:

                zrobZdjecie();

                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    private Camera.PictureCallback mPicture;

    /**
     * Saves a full camera capture with the overlay painted on top: the JPEG is decoded, turned
     * upright by mtx, covered by the overlay stretched to its size, written at quality 100 and
     * passed to the media scanner. The preview is restarted afterwards, since taking a picture
     * stops it. moznaZrobicZdjecie is set true again on both branches.
     */
    class PhotoSaverCallback implements Camera.PictureCallback
    {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File pictureFile = getOutputMediaFile();
            if (pictureFile == null) {
                moznaZrobicZdjecie = true;
            }
            else
            {
                try {

                    Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);

                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mtx, true);
                    Canvas tempCan = new Canvas(bmp);
                    // The overlay is screen-sized, so it is stretched to the photo; a 1080 x 1920
                    // overlay on a 3024 x 4032 photo scales by 2.8 and 2.1.
                    tempCan.drawBitmap(nakladkaBitmapa, null, new Rect(0,0,bmp.getWidth(), bmp.getHeight()), null);


                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    fos.close();

                    MediaScannerConnection.scanFile(activity, new String[]{pictureFile.getPath()}, new String[]{"image/jpeg"}, null);

                    camera.startPreview();


                } catch (FileNotFoundException e)
                {

                } catch (IOException e)
                {

                }

                moznaZrobicZdjecie = true;
            }
        }
    }

    class NoOpShutterCallback implements Camera.ShutterCallback {

        @Override
        public void onShutter() {

        }
    }

    class CaptureClickListener implements OnClickListener
    {

        @Override
        public void onClick(View arg0)
        {

            zrobZdjecie();

        }
    }

    class NoOpClickListener implements OnClickListener
    {

        @Override
        public void onClick(View arg0)
        {

        }
    }

    /**
     * Toggles between front and back camera, then remeasures the screen, reopens the camera named
     * by cameraFacing and resizes the preview view in that order, since the camera setup reads the
     * fresh screen size.
     */
    class CameraSwitchClickListener implements OnClickListener
    {

        @Override
        public void onClick(View arg0)
        {

            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            else
            {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            }

            znajdzRozdzielczoscEkranu();
            restartKamery();
            mPreview.dostosujWidokDoKamery(canvasSzer, canvasWys);
        }
    }



    /**
     * Overlay view drawn above the camera preview. Each draw repaints the newest frame into the
     * overlay bitmap, runs the swap when faces are present, shows a hint image while fewer than
     * two faces are found, and hands the camera a fresh frame buffer.
     */
    class Plotno extends View
    {

        /**
         * Latest frame bitmap, set by the worker thread before it posts an invalidate.
         */
        Bitmap temp2;

        public Plotno(Context context)
        {
            super(context);
            // Starts at screen size; onDraw resets it to the preview view's size before the swap
            // is drawn.
            ekranRect = new RectF(0,0,canvasSzer, canvasWys);
            setWillNotDraw(false);


        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            canvas.save();
            if (previewPrzetworzony)
            {
                // Repainting the whole frame first wipes the faces pasted on the previous draw.
                canvasNakladka.drawBitmap(temp2, null, ekranRect, null);
            }



            if (face_count > 0 && previewPrzetworzony)
            {
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                {
                    // Front-camera output is flipped across the view's centre so it reads like a
                    // mirror.
                    canvas.scale(-1, 1, canvas.getWidth()/2, canvas.getHeight()/2);
                }
                ekranRect.set(0,0,mPreview.getWidth(), mPreview.getHeight());
                // Takes the activity lock, so it waits while a worker is updating the detection
                // results.
                rysujNaBitmapie(canvas, temp2);
            }

            long now = SystemClock.uptimeMillis();
            if (mLastTime == 0)
            {
                mLastTime = now;
            }
            mLastTime = now;
            long l = (mLastTime - startSkanu) / 10;

            // Records once the time faces were first seen.
            if (face_count != 0 && startSkanu == 0)
            {
                startSkanu = mLastTime;
            }

            canvas.restore();
            // Hint centred horizontally at three quarters of the overlay height; a 1080 x 1920
            // overlay and a 400-wide image give x 340 to 740 from y 1440.
            if (face_count < 2)
            {
                int szerObr = (int) (instrObraz.getWidth()*(1/1.0f));
                int y = (int) (nakladkaBitmapa.getHeight()*(0.75f));
                int x = (nakladkaBitmapa.getWidth()/2);
                rectPasek.set(x-szerObr/2,y, x+szerObr/2,(int) (instrObraz.getHeight()*(1.0f) + y));
                canvas.drawBitmap(instrObraz, null, rectPasek, paint);
            }


            try
            {
                // Each draw returns one new buffer, which with buffered callbacks lets the next
                // preview frame arrive. A null or released camera throws here and is only logged.
                mCamera.addCallbackBuffer(new byte[dataBufferSize]);
            }
            catch (Exception e)
            {
                Log.e("Zoomer", "addCallbackBuffer error");
            }
        }
    }

    /**
     * Runs face detection for one preview frame. The constructor, called from the frame callback,
     * captures the bitmap and bytes current at that moment, so later frames replacing prevImage
     * and cameraData do not change this task's input. run detects faces in the raw NV21 bytes with
     * the Vision detector, publishes faces, face_count and the matching bitmap, and asks the
     * overlay view to redraw. Nothing happens while no frame has converted or Vision is
     * unavailable.
     */
    class FrameProcessingTask implements Runnable {


        final Bitmap bitmap;
        final ByteBuffer frameData;

        public FrameProcessingTask()
        {
            bitmap = prevImage;
            frameData = cameraData;

        }

        @Override
        public void run()
        {

            // Raises this thread to display priority through the platform scheduler.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);



            // One lock for every frame's thread and for drawing, so faces and face_count change
            // together and are never read half-updated.
            synchronized (Jacb_Brwn_SwapFaceMain.this)
            {
                if (previewPrzetworzony && visionApiDostepne)
                {

                    // Frame dimensions come from csize, the preview size; the rotation set on the
                    // builder earlier is applied too.
                    frame = frameBuilder.setImageData(frameData, csize.width, csize.height, ImageFormat.NV21).build();

                    faces = detector.detect(frame);

                    face_count = faces.size();
                    // Set inside the lock together with the results it belongs to.
                    imageV.temp2 = bitmap;
                    // postInvalidate may be called off the UI thread; the draw happens later on
                    // it.
                    imageV.postInvalidate();

                }


            }
        }



    }

    /**
     * Background looper thread on which Camera.open runs, so the camera's callbacks,
     * onPreviewFrame among them, are delivered on this thread rather than the UI thread.
     */
    private class CameraHandlerThread extends HandlerThread
    {
        Handler mHandler = null;

        CameraHandlerThread()
        {
            super("CameraHandlerThread");
            // Started in the constructor so getLooper returns a ready looper for the handler.
            start();
            mHandler = new Handler(getLooper());
        }

        /**
         * Synchronized on this thread object, the same monitor openCamera waits on.
         */
        synchronized void notifyCameraOpened()
        {
            notify();
        }

        /**
         * Posts the open and waits for notifyCameraOpened. The caller must hold this object's
         * monitor, as getCameraInstanceOnOtherThread does, or wait throws
         * IllegalMonitorStateException.
         */
        void openCamera()
        {
            mHandler.post(new OpenCameraTask());
            try
            {
                // The notify cannot come first: the task can enter notifyCameraOpened only after
                // wait releases the monitor.
                wait();
            }
            catch (InterruptedException e)
            {
                Log.w("faceswap", "wait was interrupted");
            }
        }

        class OpenCameraTask implements Runnable
        {
            @Override
            public void run()
            {
                Log.w("faceswap", "otwieram w osobnym");
                openCameraInstance();
                notifyCameraOpened();
            }

        }

    }

    /**
     * OK on the warning dialog closes it, releases any held camera and finishes the activity.
     */
    class AlertOkClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            alert.dismiss();
            if (mCamera != null) {
                mCamera.release();
            }
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Receives faces from the camera's own detector and maps them to screen boxes. Camera face
     * rectangles use a -1000 to 1000 range on both axes; (v + 1000) / 2000 scales that to the
     * screen, so left -500 on a 1080-wide screen gives 270. With a display rotation of 90 each
     * rectangle is first rotated 90 degrees about the origin.
     */
    class CameraFaceDetectionListener implements Camera.FaceDetectionListener
    {

        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera)
        {
            // From the first callback on, rysujNaBitmapie uses these boxes whenever Vision is
            // unavailable.
            uzywaCameraFaceAPI = true;
            if (faces.length != 0)
            {
                twarze = faces;
                for (int i =0; i <= faces.length-1; i++)
                {
                    RectF r = new RectF();
                    if (resultRotation == 90)
                    {
                        Matrix m = new Matrix();
                        r.set(faces[i].rect);
                        m.setRotate(90,0,0);
                        m.mapRect(r);
                    }

                    twarzRect[i].set((int) ((r.left+1000)/(2000) * canvasSzer), (int) ((r.top+1000)/(2000) * canvasWys), (int) ((r.right+1000)/(2000)*canvasSzer), (int) ((r.bottom+1000)/(2000)*canvasWys));

                }
            }
        }
    }




}
