/*
 * Static bitmaps and a path handed between screens: one activity sets them, the next reads them.
 */
package com.drarafen.faceswapcameraeditor;

import android.app.Application;
import android.graphics.Bitmap;

public class Jacb_Brwn_AppHelper extends Application {


    public static  Bitmap sticker,finalbmp,bit,imgbitmap,maskSticker,camera_bit; 
    
    public static  String path ;
    
    

}
