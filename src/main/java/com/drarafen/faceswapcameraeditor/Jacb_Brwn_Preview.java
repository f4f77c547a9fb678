/*
 * Camera preview surface: it receives a Camera from its creator, and whenever the surface reports
 * a size change it restarts the preview on this holder, with the host context as the buffered
 * frame callback. It then sizes itself to the camera's proportions, using the canvas and camera
 * sizes held as statics in Jacb_Brwn_SwapFaceMain, and recreates that class's overlay bitmap at
 * the view's size. The context must implement Camera.PreviewCallback; otherwise the cast fails
 * inside the try block, the error is logged and the preview does not start.
 */
package com.drarafen.faceswapcameraeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

class Jacb_Brwn_Preview extends SurfaceView implements SurfaceHolder.Callback{ 
    
	private Context parentContext;
    SurfaceHolder mHolder;
    /**
     * True from a surfaceChanged call that finds a surface until surfaceDestroyed.
     */
    boolean utworzonoPowierzchnie = false;
    // Ustawienie aparatu
    Camera mCamera;

    public Jacb_Brwn_Preview(Context context, Camera camera) {
        super(context);
        parentContext=context;
        mCamera = camera;
        
        // Zainstaluj holder. Uzyskaj tablicę SurfaceHolder. Do zmiany formatu/rozmiaru/powiadomień
        mHolder = getHolder();
        mHolder.addCallback(this);
        // deprecated setting, but required on Android versions prior to 3.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }    

    @Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("XRAY","surface created");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {		
		utworzonoPowierzchnie = false;
		Log.i("XRAY","surface destroyed");
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mHolder.getSurface() != null) {
			utworzonoPowierzchnie = true;
			if (mCamera!=null){					
				try { 
					// The preview is stopped before the display and callback are changed; the
					// exception thrown when no preview is running is swallowed.
					mCamera.stopPreview();
				} catch (Exception e){
					//if there's no preview, exception is generated
				}     
				try {
	    			// With this callback, frames arrive only in buffers that the host has queued
	    			// with addCallbackBuffer.
	    			mCamera.setPreviewCallbackWithBuffer((Camera.PreviewCallback) parentContext);
		            mCamera.setPreviewDisplay(mHolder);
		            mCamera.startPreview();
		            
				} catch (Exception e){ 
					Log.d("Zoomer", "Error starting camera preview: " + e.getMessage());
				}
				// Runs whenever a camera is set, even if starting the preview failed.
				dostosujWidokDoKamery(Jacb_Brwn_SwapFaceMain.canvasSzer, Jacb_Brwn_SwapFaceMain.canvasWys);
			}		
			Log.i("XRAY","surface changed " + w + " x " + h);
		}
	}

	/**
	 * w and h only decide the orientation; the sizes come from the statics. Portrait example:
	 * camera 640x480 and canvasSzer 720 give height 640*(720/480)=960 with full width. Landscape
	 * example: ratio 640/480≈1.333 and canvasWys 720 give width 960 with full height.
	 */
	public void dostosujWidokDoKamery(int w, int h){
		Log.i("XRAY","ekran " + Jacb_Brwn_SwapFaceMain.canvasSzer + " x " + Jacb_Brwn_SwapFaceMain.canvasWys);
		FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		if (h>w) { //portret
			parms.height = (int) (Jacb_Brwn_SwapFaceMain.csize.width * ((float)Jacb_Brwn_SwapFaceMain.canvasSzer/Jacb_Brwn_SwapFaceMain.csize.height)); //modyfikacja nie służy do skalowania, kamera ma inne proporcje niż kanwa, żeby usunąć czarne pola dostosowujemy proporcje kamery do ekranu
			parms.width = FrameLayout.LayoutParams.MATCH_PARENT;
		} else { //landscape
			float ratio = Jacb_Brwn_SwapFaceMain.csize.width;
			ratio /= Jacb_Brwn_SwapFaceMain.csize.height;
			parms.height = FrameLayout.LayoutParams.MATCH_PARENT;		
			parms.width = (int) (Jacb_Brwn_SwapFaceMain.canvasWys * ratio); 		
		}
		parms.gravity=Gravity.CENTER;		
		setLayoutParams(parms);
		// getWidth and getHeight return the view's current size; the new layout params take effect
		// only at the next layout pass.
		Jacb_Brwn_SwapFaceMain.nakladkaBitmapa = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
        Jacb_Brwn_SwapFaceMain.canvasNakladka.setBitmap(Jacb_Brwn_SwapFaceMain.nakladkaBitmapa); 		
        // The image view gets the same params, so the overlay lines up with the preview.
        Jacb_Brwn_SwapFaceMain.imageV.setLayoutParams(parms);
    }
   
}
