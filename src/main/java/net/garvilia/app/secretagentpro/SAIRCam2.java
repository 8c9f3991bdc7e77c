/*
 * Shows a live camera preview recoloured by one of three native NV21-to-ARGB converters, and saves
 * either the displayed frame or a full-size still as JPEG in a secretagent folder on external
 * storage. Each preview frame is converted into frontBuffer under frameLock, and the frame
 * callback then interrupts CaptureThread. The worker swaps the two IntBuffers, copies the finished
 * one into frameBitmap under bitmapLock, and asks PreviewView to redraw it rotated and scaled. The
 * save buttons and the camera key only set flags, which the worker acts on when it next wakes. A
 * still goes through takePicture; onPictureTaken sets pictureReady and wakes the worker, which
 * runs the JPEG through DrKJPG with the current effect and writes it out. startCamera sizes the
 * buffers and bitmap to the chosen preview size, and onPause stops the worker before the camera is
 * released.
 */
package net.garvilia.app.secretagentpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SAIRCam2 extends Activity implements Camera.PreviewCallback
{
    private Camera camera = null;
    private PreviewView previewView;
    private CameraPreview cameraPreview;
	private CaptureThread captureThread;
	/**
	 * Guards the contents of frontBuffer and the front/back swap, which are shared by the camera
	 * callback thread and CaptureThread.
	 */
	private final Object frameLock = new Object();
	/**
	 * Guards frameBitmap while CaptureThread fills or saves it and while PreviewView draws it.
	 */
	private final Object bitmapLock = new Object();
	/**
	 * Each buffer holds previewWidth*previewHeight ARGB ints. The callback fills frontBuffer, and
	 * after the swap the worker reads that frame as backBuffer, so the next frame can be converted
	 * while the last one is copied.
	 */
	private IntBuffer frontBuffer, backBuffer;
	private Bitmap frameBitmap;
	boolean pendingFlag = false;
	boolean torchOn = false;
	float rotationOffset = 0;
	/**
	 * Degrees taken from CameraInfo.orientation in startCamera; 90 or 270 counts as portrait when
	 * a converter or encoder effect is chosen.
	 */
	int sensorOrientation= 1;
	int displayRotation   = 0;

	boolean flashAvailable = false;
	/**
	 * Takes the values 0, 1 or 2. It selects the preview converter, the file prefix (IR-, TC-,
	 * SC-) and the effect passed to the encoder.
	 */
	int effectMode = 0;

	final Runnable noOpRunnable = new Runnable() {
	    @Override
	    public void run() {
	    }
	};

    protected ImageButton filterButton;
    protected ImageButton diskButton;
    protected ImageButton flashButton;
    protected ImageButton diskHdButton;
    /**
     * Asks the worker to save the next preview bitmap; it is cleared after the attempt.
     */
    boolean savePending;
    /**
     * Set from the time takePicture is called until the still arrives; while it is set,
     * onPreviewFrame skips conversion.
     */
    boolean pictureRequested;
    /**
     * Asks the worker to take a full-size still on its next wake-up.
     */
    boolean hdRequested;
    /**
     * Set when jpegData holds a still that is waiting for the worker to encode it.
     */
    boolean pictureReady;

    byte [] jpegData = null;
    Context appContext = null;

    DrKJPG encoder = null;

    Camera.PictureCallback pictureCallback = new Camera.PictureCallback()
	{
		@Override
		public void onPictureTaken(byte[] data, Camera camera) 
		{
			// The data is stored either way, but the worker is only woken when a still was
			// requested.
			jpegData = data;
			if(pictureRequested)
			{
				pictureRequested = false;
				pictureReady = true;
				captureThread.interrupt();
			}
		}
	};

    boolean saving = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    { 
        super.onCreate(savedInstanceState);
        // The native converters called from onPreviewFrame need this library loaded first.
        System.loadLibrary("drkimagelib");

	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.saircam2lay);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.UNKNOWN);

        previewView = new PreviewView(this);
	appContext = this;
        cameraPreview = new CameraPreview(this, this, true);
	encoder = new DrKJPG();

        FrameLayout layout = (FrameLayout)findViewById(R.id.camera_preview);
        layout.addView(cameraPreview);
	layout.addView(previewView);
	// Decides whether the flash button gets an image and a click listener at all.
	flashAvailable = SAActivity.isFlashSupported();

	filterButton = (ImageButton)findViewById(R.id.imageButtonFilter);
	filterButton.setSelected(false);
        filterButton.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {
		if(camera!=null)
		{
			// cycle through the three effects
			effectMode = effectMode + 1;
			// Cycles 0 → 1 → 2 → 0. The change applies from the next converted frame, and only
			// while a camera is open.
			if(effectMode==3)
			    effectMode = 0;
		}
	 }
	});
	
	effectMode = 0;
	if(savedInstanceState!=null)
	{
	    // Read back as a long under "fx", matching the putLong in onSaveInstanceState.
	    effectMode = (int)savedInstanceState.getLong("fx");
	}

	flashButton = (ImageButton)findViewById(R.id.imageButtonFlash);
	flashButton.setSelected(false);
	savePending = false;
	pictureRequested = false;
	pictureReady = false;

	if(!flashAvailable)
	    flashButton.setImageResource(R.drawable.empty);

	if(flashAvailable)
		{
		flashButton.setOnClickListener(new View.OnClickListener() {
	  		@Override
	  		public void onClick(View v) {
	    		// The button's selected state mirrors the torch: selected means the click turns
	    		// the torch off, unselected means it turns it on.
	    		final boolean wasSelected = flashButton.isSelected();
			if(camera!=null)
			{
				Camera.Parameters params = camera.getParameters();
				if(wasSelected) {
				    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				    flashButton.setSelected(false);
				    torchOn = false;
				} else {
				    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				    flashButton.setSelected(true);
				    torchOn = true;
				}
				// If setParameters throws, the exception is ignored, and the button and torchOn
				// keep their new state.
				try {
				    camera.setParameters(params);
				} catch (Exception e) {}
			}
		 }
		});
		}

	hdRequested = false;
	pictureRequested = false;
	diskHdButton = (ImageButton)findViewById(R.id.imageButtonDiskHD);
	diskHdButton.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {
	    // Acted on when the worker next wakes, which is normally the next preview frame.
	    hdRequested = true;
	 }
	});

	diskButton = (ImageButton)findViewById(R.id.imageButtonDisk);
	diskButton.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {
	    // Ignored while no camera is open.
	    if(camera!=null)
		savePending = true;
	 }
	});

	if(savedInstanceState == null)
	{
		torchOn = false;
	}
	else
	{
		torchOn = savedInstanceState.getBoolean("SAIRTorchMode", false);
	}
    }

    @Override
    protected void onResume()
    {
        super.onResume();
	// A picture taken while pausing never arrives from the released camera, so frames flow again.
	pictureRequested = false;
	startCamera();
	cameraPreview.startPreview();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        if(camera != null)
        {
            // The worker is stopped first, while it may still use the camera: requestStop blocks
            // until its loop exits. Then the preview is detached and the callback cleared before
            // release, so no frame reaches a released camera.
	    captureThread.requestStop();
	    captureThread = null;

            cameraPreview.setCamera(null);
	    camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
    }

    protected int previewWidth;
    protected int previewHeight;
    
    private void startCamera()
    {
        // Called from onResume before startPreview. It opens the camera, chooses the sizes,
        // allocates matching buffers, starts a fresh worker and records the orientation values
        // used for drawing and conversion.
        camera = SAActivity.openCamera();

		Camera.Parameters params = camera.getParameters();

		List<Camera.Size> sizes = params.getSupportedPictureSizes();
		if(sizes != null)
		{
			// Uses the supported picture size nearest to 1600x1200.
			int idx = findClosestSizeIndex(sizes, 1600, 1200);
			Camera.Size sz = sizes.get(idx);
			params.setPictureSize(sz.width,sz.height);
		}

		List<Camera.Size> psizes = params.getSupportedPreviewSizes();
		if(psizes != null)
		{
			// The preview size nearest to 352x288. The buffers, the bitmap and the converter
			// dimensions all derive from it.
			int idx = findClosestSizeIndex(psizes, 352, 288);
			Camera.Size sz = psizes.get(idx);
			previewWidth = sz.width;
			previewHeight = sz.height;
		}
		else
		{
			previewWidth = 352;
			previewHeight = 288;
		}
		params.setPreviewSize(previewWidth, previewHeight);		
		camera.setParameters(params);

        frontBuffer = null;
        backBuffer = null;
        // The bitmap from a previous resume is recycled, and the old buffers are dropped before
        // new ones are allocated.
        if(frameBitmap != null)
            frameBitmap.recycle();
        frameBitmap = null;
        System.gc();
        // One int per pixel. An ARGB_8888 bitmap also uses 4 bytes per pixel, so
        // copyPixelsFromBuffer consumes exactly one buffer.
        frontBuffer = IntBuffer.allocate(previewHeight * previewWidth);
        backBuffer = IntBuffer.allocate(previewHeight * previewWidth);
        frameBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);

        // A new worker is needed on each resume, because onPause stops the old one and a Thread
        // cannot be started twice.
        captureThread = new CaptureThread();
        captureThread.start();        
        cameraPreview.setCamera(camera);

		Display display = getWindowManager().getDefaultDisplay();

	        flashButton.setSelected(false);

		displayRotation = display.getRotation();

		// prefer the back camera's orientation, fall back to the front one
		Camera.CameraInfo info = new Camera.CameraInfo();
		int nc = Camera.getNumberOfCameras();
		boolean bFoundBack = false;

		// The last back-facing camera in the list wins. A front camera is used only when there is
		// no back camera. With no cameras at all, sensorOrientation keeps its previous value.
		for (int i = 0; i < nc; i++) {
		    Camera.getCameraInfo(i, info);
		    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
		    {
			sensorOrientation = info.orientation;
			bFoundBack = true;
		    }
		}
		if(!bFoundBack)
		{
		    for (int i = 0; i < nc; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			    sensorOrientation = info.orientation;
		    }
		}
    }

/**
 * Returns the index with the smallest squared distance to width×height. Example target 352x288:
 * 320x240 scores 32²+48² = 3328, and 640x480 scores 288²+192² = 119808, so 320x240 is picked. Ties
 * keep the earlier index, and an empty list returns -1.
 */
public static int findClosestSizeIndex(List<Camera.Size> sizes, int width, int height) {
    int minDiff = Integer.MAX_VALUE;
    int bestIndex = -1;
    for (int i = 0; i < sizes.size(); i++) {
        Camera.Size size = sizes.get(i);
        int dw = size.width - width;
        int dh = size.height - height;
        int diff = dh * dh + dw * dw;
        if (diff < minDiff) {
            bestIndex = i;
            minDiff = diff;
        }
    }
    return bestIndex;
}




	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
	    // While a still is pending, frames are neither converted nor passed on to the worker.
	    if( !pictureRequested ) {
	    synchronized (frameLock) 
	    {
		frontBuffer.rewind();
		// array() is the buffer's backing array, so the converter writes straight into
		// frontBuffer.
		int[] argb = frontBuffer.array();
		frontBuffer.rewind();
		if(effectMode == 0)
		    fromNV21toARGB(argb, data, previewWidth, previewHeight);
		else if (effectMode == 1)
		    fromNV21toARGBTH(argb, data, previewWidth, previewHeight);
		else
		{
		    
		    // Example: sensor 90 with ROTATION_0 uses SCH, and sensor 0 with ROTATION_90 also uses
		    // SCH. The same test picks the encoder flag in CaptureThread.
		    boolean portrait = (sensorOrientation == 90) || (sensorOrientation == 270);

		    if(portrait)
		    {
			if( (displayRotation == Surface.ROTATION_90) || (displayRotation == Surface.ROTATION_180) )
				    fromNV21toARGBSC(argb, data, previewWidth, previewHeight);
			else
				    fromNV21toARGBSCH(argb, data, previewWidth, previewHeight);
		    }
		    else
		    {
			if( (displayRotation == Surface.ROTATION_90) || (displayRotation == Surface.ROTATION_180) )
				    fromNV21toARGBSCH(argb, data, previewWidth, previewHeight);
			else
				    fromNV21toARGBSC(argb, data, previewWidth, previewHeight);
		    }
		}
		frontBuffer.rewind();
	    }
            // Wakes the worker out of wait(). If it is busy, the interrupt stays pending, and its
            // next wait() throws at once.
            captureThread.interrupt();
	    }
        
	}

	/** A Toast needs a thread with a message loop, so the worker's go through the UI thread. */
	void showToast(final String text)
	{
	    runOnUiThread(new Runnable() {
		@Override
		public void run() {
		    Toast.makeText(SAIRCam2.this, text, Toast.LENGTH_SHORT).show();
		}
	    });
	}

	/**
	 * Runs conversions, saves and still capture off the camera thread. It sleeps in wait() and is
	 * woken only by interrupts from the frame and picture callbacks.
	 */
	private class CaptureThread extends Thread 
	{
	    public CaptureThread()
	    {
	    }

    	volatile boolean stopRequested = false;
    	volatile boolean running = true;

	    /**
	     * A single interrupt can be consumed while the worker is busy, so interrupts are repeated,
	     * with yields between them, until run clears running.
	     */
	    public void requestStop()
	    {
	        stopRequested = true;   
    		while(running)
    		{
    			captureThread.interrupt();
    			Thread.yield();
    		}
	    }

	    @Override
	    public void run()
	    {
	    	while(!stopRequested)
	    	{
	    	    // Holding its own monitor allows the bare wait(); here the current thread is this
	    	    // worker.
	    	    synchronized (Thread.currentThread())
	            {
	    	        try { wait(); } catch (InterruptedException ignored) {}
	    	    }

		// A requested still takes priority, then a ready still, and only otherwise is a normal
		// frame handled.
		if(hdRequested)
		{
			pictureRequested = true;
			hdRequested = false;
			// The preview callback is cleared so that no frames arrive while the still is being
			// taken.
			camera.setPreviewCallback(null);
			camera.takePicture(null, null, pictureCallback);
		}

		else if(pictureReady)
		{
			saving = false;
		    if(encoder!=null)
		    {
			    encoder.loadJpeg(jpegData);
			    try 
			    {
				// If the folder cannot be created, the attempt ends with a toast, and the preview
				// is restarted before the loop continues.
				File f = new File(Environment.getExternalStorageDirectory() + "/secretagent");
				if (!f.exists()) 
				{
    				    if(!f.mkdir()) 
    				    {
    					showToast("Authorization denied!");
					pictureReady = false;
					cameraPreview.startPreview();
					continue;
					}
				}
				@SuppressLint("SimpleDateFormat") SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
				Date now = new Date();
				String fileName = timeStampFormat.format(now);
			    String prefix = "IR-";
			    if(effectMode == 1)
				prefix = "TC-";
			    else if (effectMode == 2)
				prefix = "SC-";

			    // The name has the form prefix + "HD-" + yyyyMMdd_HHmmss + ".jpg", for example
			    // SC-HD-<timestamp>.jpg.
			    String [] paths = new String[1];
    			    File file = new File(
    					Environment.getExternalStorageDirectory()
    					.toString() + "/secretagent", prefix + "HD-" + fileName + ".jpg");
			    paths[0] = file.getAbsolutePath();


			    // Uses the same orientation test as onPreviewFrame: true is passed exactly where
			    // the preview used the SCH converter.
			    boolean portrait = (sensorOrientation == 90) || (sensorOrientation == 270);

			    if(portrait)
			    {
    				if( (displayRotation == Surface.ROTATION_90) || (displayRotation == Surface.ROTATION_180) )
					encoder.setEffect(effectMode, false);
        			else
					encoder.setEffect(effectMode, true);
    			    }
    			    else
			    {
				if( (displayRotation == Surface.ROTATION_90) || (displayRotation == Surface.ROTATION_180) )
					encoder.setEffect(effectMode, true);
					else
					encoder.setEffect(effectMode, false);
			    }
				encoder.setOutputPath(paths[0]);
				encoder.process();

			    // The media scan makes the new file visible to other apps.
			    MediaScannerConnection.scanFile(appContext,
							paths, null, null);

			}
			catch(Exception e)
			{
			    showToast("Save failed!");
			}
			jpegData = null;
		    }
		    // pictureReady is cleared and the preview restarted after both success and failure.
		    pictureReady = false;
		    cameraPreview.startPreview();
		}
		else
		{
			synchronized(frameLock)
	    	{
	    	    // The swap happens under frameLock so the callback never writes the buffer being
	    	    // read; afterwards backBuffer holds the newest frame.
	    	    IntBuffer tmp = frontBuffer;
	            frontBuffer = backBuffer;
	            backBuffer = tmp;
	    	}	
		synchronized (bitmapLock) 
		{
			frontBuffer.rewind();

        		// backBuffer was rewound at the end of the callback, so the copy starts at pixel
        		// 0.
        		frameBitmap.copyPixelsFromBuffer(backBuffer);

			if(savePending)
			{
				File f = new File(Environment.getExternalStorageDirectory() + "/secretagent");
	                	if (!f.exists()) 
				{
	                	    if(!f.mkdir()) 
				    {
						showToast("Authorization denied!");
						savePending = false;
						continue;
					}
	                	}
			    	@SuppressLint("SimpleDateFormat") SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
				Date now = new Date();
				String fileName = timeStampFormat.format(now);
			    
			    // The name has the form prefix + yyyyMMdd_HHmmss + ".jpg", with no HD- part.
			    String prefix = "IR-";
			    if(effectMode == 1)
				prefix = "TC-";
			    else if (effectMode == 2)
				prefix = "SC-";

        		    File file = new File(
        				Environment.getExternalStorageDirectory()
        				.toString() + "/secretagent", prefix + fileName + ".jpg");

				// The stream is closed also when compress or flush throws.
				try (OutputStream out = new FileOutputStream(
						file))
				{
				    // Compressed at quality 85 while bitmapLock is held, so drawing waits and the
				    // bitmap cannot change mid-save.
				    frameBitmap.compress(
						Bitmap.CompressFormat.JPEG,
						85, out);
				    out.flush();
				    String[] paths = new String[1];
				    paths[0] = file.getAbsolutePath();

				    MediaScannerConnection.scanFile(appContext,
								paths, null, null);
				} 
				catch (Exception e) 
				{
				    showToast("Save failed!");
				}
					// Cleared after success or failure, so one click saves at most one frame.
					savePending = false;
			}
		}
                // postInvalidate is used because this is not the UI thread.
                previewView.postInvalidate();
            }
	    }
	    // Lets requestStop return.
	    running = false;
	}
    }

    /**
     * Draws frameBitmap rotated to match the display and scaled so the view is filled.
     */
    private class PreviewView extends SurfaceView 
    {
        Activity activity;

		public PreviewView(Activity parent) {
		    super(parent);
		    activity = parent;
		    setWillNotDraw(false);
		}

		@Override
	    protected void onDraw(Canvas canvas)
	    {
			// While a still is pending, the last frame is drawn without taking bitmapLock.
			if(hdRequested || pictureRequested)
			{
				if(frameBitmap == null)
					return;

				int my_width  = getMeasuredWidth();
				int my_height = getMeasuredHeight();

				double my_bitmapwidth = frameBitmap.getWidth();
				double my_bitmapheight = frameBitmap.getHeight();

				float rot =  sensorOrientation;
				int rot_w_2 = this.getMeasuredWidth()/2;
				int rot_h_2 = this.getMeasuredHeight()/2;

				// Example: a sensor at 90 with ROTATION_90 gives 0°, with ROTATION_270 gives 180°,
				// and with ROTATION_180 gives 270°.
				if(displayRotation != Surface.ROTATION_0)
				{
		    			if(displayRotation == Surface.ROTATION_90)
		    				rot = rot - 90;
		    			else
		        			if(displayRotation == Surface.ROTATION_270)
		        				rot = rot + 90;
		        			else                    
		        				rot = rot + 180;
		    		}

	    				// pick the larger of the two scale factors so that the
	    				// bitmap fills the view
	    				double hscale = my_width / my_bitmapwidth;
	    				double vscale = my_height / my_bitmapheight;
	    				// Example: a 1080x1920 view with a 352x288 bitmap gives scales 3.07 and
	    				// 6.67. Using 6.67 makes the bitmap 2347x1920, shifted by -633.5 so it is
	    				// centred and cropped at the sides.
	    				double scale_factor = Math.max(hscale, vscale);
	    				// The canvas is rotated about the view centre first, so the translation
	    				// and scaling act in the rotated frame.
	    				canvas.rotate(rot, rot_w_2, rot_h_2);
	    				canvas.translate(
	    						(float) ((my_width - (my_bitmapwidth * scale_factor)) / 2),
	    						(float) ((my_height - (my_bitmapheight * scale_factor)) / 2));
	    				canvas.scale((float) scale_factor, (float) scale_factor);

			    	        canvas.drawBitmap(frameBitmap, 0, 0, null);
			}
			else
			{
			synchronized (bitmapLock) {

				int my_width  = getMeasuredWidth();
				int my_height = getMeasuredHeight();

				double my_bitmapwidth = frameBitmap.getWidth();
				double my_bitmapheight = frameBitmap.getHeight();

				float rot =  sensorOrientation;
				int rot_w_2 = this.getMeasuredWidth()/2;
				int rot_h_2 = this.getMeasuredHeight()/2;

				if(displayRotation != Surface.ROTATION_0)
				{
		    			if(displayRotation == Surface.ROTATION_90)
		    				rot = rot - 90;
		    			else
		        			if(displayRotation == Surface.ROTATION_270)
		        				rot = rot + 90;
		        			else                    
		        				rot = rot + 180;
		    		}

	    				// pick the larger of the two scale factors so that the
	    				// bitmap fills the view
	    				double hscale = my_width / my_bitmapwidth;
	    				double vscale = my_height / my_bitmapheight;
	    				double scale_factor = Math.max(hscale, vscale);
	    				canvas.rotate(rot, rot_w_2, rot_h_2);
	    				canvas.translate(
	    						(float) ((my_width - (my_bitmapwidth * scale_factor)) / 2),
	    						(float) ((my_height - (my_bitmapheight * scale_factor)) / 2));
	    				canvas.scale((float) scale_factor, (float) scale_factor);

			        canvas.drawBitmap(frameBitmap, 0, 0, null);
				}
			}
	    }
	}


    /**
     * Each converter fills rgba with width*height ARGB ints from an NV21 frame. onPreviewFrame
     * chooses among them by effectMode and orientation.
     */
    public native void fromNV21toARGB(int[] rgba, byte[] yuv420sp, int width, int height);
    public native void fromNV21toARGBTH(int[] rgba, byte[] yuv420sp, int width, int height);
    public native void fromNV21toARGBSC(int[] rgba, byte[] yuv420sp, int width, int height);
    public native void fromNV21toARGBSCH(int[] rgba, byte[] yuv420sp, int width, int height);

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(event.getAction())
        {
        case KeyEvent.ACTION_DOWN:
        	// Only the camera key's down action does anything: it requests a still like the HD
        	// button. Every event is still passed to super.
        	switch(keyCode)
        	{
        	case KeyEvent.KEYCODE_CAMERA:
        		if(camera != null)
        		{
        			hdRequested = true;
        		}
        		break;
        	}
        	break;
        case KeyEvent.ACTION_UP:
        	break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
	// Saved as a long, which onCreate casts back to int.
	outState.putLong("fx", effectMode);
    }


    }
