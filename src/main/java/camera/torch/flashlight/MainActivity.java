/*
 * Runs a one-button flashlight that drives the device's camera flash in torch mode. onCreate
 * checks for a camera flash: without one it only shows an alert; with one, setUpApplication wires
 * the button, preview surface and notification manager and opens the camera. A click toggles torch
 * mode on the shared params object, applies it to the camera and starts the preview, while a wake
 * lock and a notification track the lit state. onPause releases the camera, wake lock and
 * notification and onResume reopens the camera, so camera is null between them. The back key
 * finishes the activity or asks for a rating, based on a stored preference.
 */
package camera.torch.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class MainActivity extends Activity implements SurfaceHolder.Callback {

	public AlertDialog.Builder builder;
	public AlertDialog dialog;
	private Button lightButton = null;

	protected final String FLASH = "android.hardware.camera.flash";

	protected final String TORCH_MODE = "torch";

	protected final String TORCH_OFF = "off";

	/**
	 * Both ids are final constants with initializers, so alert can use them as switch case labels.
	 */
	private final int FLASH_NO_SUPPORT = 0;

	private final int TORCH_NO_SUPPORT = 1;

	private long backLastPressTime = 0;

	private int duration = 4000;

	/**
	 * Set true only after enableTorch succeeds, and reset by the off click and by onPause.
	 */
	private boolean flashLightOn = false;

	private Toast toast;

	public NotificationManager manager;

	public NotificationCompat.Builder nBuilder;

	public Notification notif;

	private PowerManager pm;

	private PowerManager.WakeLock wl;

	public Camera camera;

	/**
	 * Fetched in enableTorch and reused by disableTorch and the click handler, so disableTorch
	 * depends on an earlier enableTorch having filled it.
	 */
	public Camera.Parameters params;

	public MenuInflater mi;

	public SurfaceView surfaceView;

	public SurfaceHolder surfaceHolder;
	
	public boolean haverating;
	
	final String RATING_RECORD = "rated";
	
    public SharedPreferences myPrefsRate;
    String responseText;
    int vc, vc2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The wake lock is created before anything else so that onPause can always query it, even
		// on devices without a flash.
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "awake");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mi = getMenuInflater();
		// Without a flash, setUpApplication never runs, so lightButton, manager and camera stay
		// null and flashLightOn stays false.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			alert(this, FLASH_NO_SUPPORT);
		} else {
			setUpApplication();
		}
	}

	public void setUpApplication() {
		lightButton = (Button) findViewById(R.id.btn_light);
		lightButton.setOnClickListener(new LightButtonListener());
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		surfaceHolder = surfaceView.getHolder();
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (camera == null) {
			openCamera();
		}
		// Registering the callback lets surfaceCreated hand this surface to the camera as its
		// preview display.
		surfaceHolder.addCallback(this);
	}

	private void openCamera() {
		try {
			camera = Camera.open();
		} catch (RuntimeException ex) {
			// another app holds the camera: the field stays null, the click does nothing and the
			// next onResume tries again
			ex.printStackTrace();
		}
	}

    public void pushNotification(){
    	

        nBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.notif_text))
				.setSmallIcon(R.drawable.flashlight_icon)
                .setOngoing(false)
				.setTicker(getString(R.string.notif_ticker));
                
        notif = nBuilder.build();
        
		// Id 0 matches the cancel(0) calls in onPause and in the off click.
		manager.notify(0, notif);
    	
    }
	
	/**
	 * Only changes the params object; the camera sees torch mode once the click handler calls
	 * setParameters. Returns true with the wake lock held, or false after showing the torch alert
	 * or after giving up the camera on an exception.
	 */
	public boolean enableTorch() {
		try {
			params = camera.getParameters();
			if (params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				wl.acquire();
				return true;
			} else {
				alert(this, TORCH_NO_SUPPORT);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			camera.stopPreview();
			camera.release();
			// cleared so that the click stops here and onResume opens the camera again
			camera = null;
		}
		return false;
	}

	public void disableTorch() {
		// Like enableTorch, this only edits params; the click handler applies it.
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		// the lock is only taken when torch mode was supported
		if (wl.isHeld()) {
			wl.release();
		}
	}
	
	public void alert(Context con, int id) {
		builder = new AlertDialog.Builder(con);

		// An id other than the two constants leaves the dialog without a title or message.
		switch (id) {
		case FLASH_NO_SUPPORT:
			builder.setTitle(R.string.alert_flash_title)
					.setMessage(R.string.alert_flash_text);
			break;
		case TORCH_NO_SUPPORT:
			builder.setTitle(R.string.alert_torch_title)
					.setMessage(R.string.alert_torch_text);
			break;
		}
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mi.inflate(R.menu.mymenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LayoutInflater li = getLayoutInflater();

		switch (item.getItemId()) {
		case R.id.about:
				new AlertDialog.Builder(this)
								.setTitle(R.string.p_about)
								.setView(li.inflate(R.layout.changelog, null))
								.setNeutralButton(R.string.p_ok, null).create()
								.show();

				break;
			case R.id.quit:
				MainActivity.this.finish();
				break;
		}

		// Returns false for both items and for any other item.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Releasing here frees the camera for other apps, and clearing the field makes onResume
		// open it again.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		
		// manager is only set up on devices with a flash
		if (manager != null) {
			manager.cancel(0);
		}
		
		if (wl.isHeld()) {
			wl.release();
		}
		
		// The camera was released above, so the button is reset to its off drawable to match.
		if (flashLightOn) {
			flashLightOn = false;
			lightButton.setBackgroundResource(R.drawable.shou_off);
		}
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		
		// This reopens the camera released in onPause, on devices with a flash alone (manager is
		// only set up there). It runs before super.onResume.
		if (camera == null && manager != null) {
			openCamera();
		}
		
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// the camera is null while another app holds it
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	class LightButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// the camera is null while another app holds it or after enableTorch gave it up
			if (camera == null) {
				return;
			}
			if (flashLightOn == false) {
				// the light is only shown as on once the camera took torch mode
				if (!enableTorch()) {
					return;
				}
				lightButton.setBackgroundResource(R.drawable.shou_on);
				pushNotification();
				flashLightOn = true;
			} else if (flashLightOn == true) {
				lightButton.setBackgroundResource(R.drawable.shou_off);
				disableTorch();
				manager.cancel(0);
				flashLightOn = false;
			}
			// Runs after either branch, so the new flash mode takes effect. For example, when off,
			// enableTorch puts torch mode in params, then setParameters applies it and
			// startPreview starts the camera.
			camera.setParameters(params);
			camera.startPreview();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		// The back key is consumed in both branches, so the default back handling never runs;
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			haverating = false;
		    // Kept in a field because the rating dialog's OK handler writes to the same
		    // preferences.
		    myPrefsRate = getPreferences(MODE_PRIVATE);
			haverating = myPrefsRate.getBoolean(RATING_RECORD, false);
			if (haverating) {
				this.finish();
			} else { 
				showRateDialog();
			}
        } else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	private String getApplicationInformation() {

		String applicationInfo = "";
		try {

			String appName = String.format(getString(R.string.app_name));
			String appVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			applicationInfo = getString(R.string.info_app) + " " + appName;
			applicationInfo = applicationInfo + getString(R.string.info_version) + " " + appVer + getString(R.string.info_creds);
					
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return applicationInfo;
	}
	    
    /**
     * OK stores the rated flag and opens the app's store listing, so later back presses finish
     * directly. Cancel finishes without storing the flag, so the dialog returns on the next visit.
     * Dismissing it leaves the activity open.
     */
    private void showRateDialog() {
		
		new AlertDialog.Builder(this)
        .setTitle(R.string.rate_dialog_title)
        .setMessage(R.string.ratingtext)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	SharedPreferences.Editor editor = myPrefsRate.edit();
                	editor.putBoolean(RATING_RECORD, true);
                    // commit writes synchronously, so the flag is saved before the store page
                    // opens.
                    editor.commit();

                    Uri uri = Uri.parse("market://details?id=camera.torch.flashlight");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	MainActivity.this.finish();
                }
        }).setCancelable(true).show();
        
    }
	
}
