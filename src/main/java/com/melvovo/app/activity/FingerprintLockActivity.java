/*
 * Fingerprint lock screen: onCreate builds the layout and loads the current user's avatar, then
 * initDialog builds a non-cancellable dialog, prepares an AES/CBC/PKCS7 cipher backed by Android
 * Key Store keys, and starts fingerprint authentication with that cipher wrapped in a
 * CryptoObject. The inner FingerprintAuthCallback holds the CancellationSignal, and onPause and
 * onResume cancel and restart listening based on whether that signal is set. A match dismisses the
 * dialog and finishes the activity. The second tab opens NumberLockActivity with type 1, and Back
 * sends the user to the home screen and finishes all activities tracked by SysApplication.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbBinaryHttpResponseListener;
import com.ab.http.AbRequestParams;
import com.ab.util.AbImageUtil;
import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.CircularImage;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import app.core.AppContextHolder;

/** 
* @ClassName: FingerprintLockActivity 
* @Description: 指纹解锁 
*
*/

@SuppressLint("NewApi")
public class FingerprintLockActivity extends BaseActivity implements View.OnClickListener{

	/** Alias for our key in the Android Key Store */
	public static final String KEY_NAME_NOT_INVALIDATED = "key_not_invalidated";
	/**
	 * Alias of the key the cipher is bound to for fingerprint authentication; createKey is called
	 * for it with a second argument of true.
	 */
	public static final String DEFAULT_KEY_NAME = "default_key";
    /**
     * Android Key Store handle, set in initKeyStore and loaded with load(null) before each key
     * generation or lookup.
     */
    public KeyStore keyStore;
    /**
     * AES generator tied to the Android Key Store provider, so generated keys are stored there
     * under the aliases above.
     */
    public KeyGenerator keyGenerator;
    public TextView passwordTab;
    public TextView fingerprintTab;
    /**
     * Built once in initDialog and reused. It is not cancellable, so it closes only through a
     * tv_dialog click or a successful match.
     */
    public AlertDialog dialog;
    public View dialogView;
    public TextView dialogText;
    public TextView dialogSuccessText;
    /**
     * Avatar on the main layout. loadUserAvatar fills it from the cached file on external storage
     * or from the downloaded photo.
     */
    public CircularImage avatar = null;
    public CircularImage dialogAvatar;
    
    public Context context;

    public SharedPreferences preferences;
    /**
     * Cipher shared by every CryptoObject this activity creates. It is initialized for encryption
     * with DEFAULT_KEY_NAME only when initKeyStore gets past its enrolled-fingerprint check.
     */
    public Cipher cipher;

	/**
	 * Created in showFingerprintDialog. onResume reads its cancellationSignal to decide whether
	 * listening must be restarted.
	 */
	public FingerprintAuthCallback authCallback;
    
    
    public String defaultUser = "demo_user";

	public static final String SECRET_MESSAGE = "Very secret message";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before initDialog, which inflates the dialog layout through this context.
		context = this;
		// Translucent status and navigation bars need API 19 or later. The tint manager below then
		// colors only the status bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Android requires requestWindowFeature to be called before setContentView; calling it
		// after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fingerprint_lock);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(false);
		tintManager.setTintColor(getResources().getColor(R.color.titlebar_color));
		
		avatar = (CircularImage) findViewById(R.id.circularImage);
		fingerprintTab = (TextView) findViewById(R.id.tv1);
		passwordTab = (TextView) findViewById(R.id.tv2);
		
		fingerprintTab.setText("指纹解锁");
        passwordTab.setText("数字密码");
        
		// The avatar and both tabs must be looked up first, because initDialog registers click
		// listeners on the tabs and starts authentication.
		loadUserAvatar();
        initDialog();
	}
	
	/**
	* @Title: loadUserAvatar 
	* @Description: 加载用户头像
	 */
	private void loadUserAvatar(){
		//获取用户头像
		if(MyApplication.currentUser.getUsrPhoto()!=null && !MyApplication.currentUser.getUsrPhoto().isEmpty()){
	    	// The cached copy below is decoded whether or not this request is sent. onSuccess
	    	// overwrites the avatar when the response decodes to an image.
	    	if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
	    		AbRequestParams p1 = new AbRequestParams();
		        p1.put("photoName",MyApplication.currentUser.getUsrPhoto());
		        MyApplication.httpUtil.post(Constant.DOWNLOAD_PHOTO_URL, p1, new AbBinaryHttpResponseListener(){

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						
					}

					@Override
					public void onFinish() {
						
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onSuccess(int statusCode, byte[] content) {
						// A decodable response is shown and saved through
						// Utils.saveUserAvatarBitmap; any other response falls back to the cached
						// file.
						Bitmap bm = AbImageUtil.bytes2Bimap(content);
						if (bm != null) {
							avatar.setImageBitmap(bm);
							
							//将图片存入本地
							Utils.saveUserAvatarBitmap(MyApplication.currentUser.getUsrPhoto(), bm);
							
						} else {
							//从本地取出图片直接展示
							String photoPath = MyApplication.currentUser.getUsrPhoto();
							// The cache file name is the last '/'-separated segment of the photo
							// path, placed under the external storage root; for example,
							// 'a/b/c.jpg' becomes root/c.jpg.
							avatar.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()+"/"+photoPath.split("/")[photoPath.split("/").length-1]));
						}
					}
		        });
	        }
	    	//从本地取出图片直接展示
			String photoPath = MyApplication.currentUser.getUsrPhoto();
			// decodeFile returns null when no cached file exists, and setImageBitmap(null) then
			// leaves the avatar without an image.
			if(photoPath!=null && !photoPath.isEmpty()){
				avatar.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()+"/"+photoPath.split("/")[photoPath.split("/").length-1]));	
			}
		}
	}
	
    /** Initialize the {@link Cipher} instance with the created key in the {@link #createKey(String, boolean)} method.
     *
     * @param keyName the key name to init the cipher
     * @return {@code true} if initialization is successful, {@code false} if the key has been
     * permanently invalidated.
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        try {
            // The Android Key Store is loaded with no stream or password. The key is then fetched
            // by alias and the cipher is set to encrypt with it.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            // A key the system has permanently invalidated gives false; every other listed failure
            // is rethrown unchecked.
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }
    
    
    /** 
    * @Title: initDialog 
    * @Description: 初始化锁
     */
    private void initDialog(){
        // The tv1 tab re-shows this dialog and tv_dialog hides it.
        dialog = new AlertDialog.Builder(this).create();
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_fingerprint_lock, null);
        dialog.setView(dialogView);
        // Because the dialog is not cancellable, neither Back nor an outside touch closes it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogText = (TextView) dialogView.findViewById(R.id.tv_dialog);
        dialogSuccessText = (TextView) dialogView.findViewById(R.id.tv_dialog_success);
		dialogAvatar = (CircularImage) dialogView.findViewById(R.id.dialog_circularImage);
        fingerprintTab.setOnClickListener(this);
        passwordTab.setOnClickListener(this);
        dialogText.setOnClickListener(this);
        //init keys for fingerPrint
        initKeyStore();
        // Keys and cipher must be ready before showFingerprintDialog wraps the cipher in a
        // CryptoObject.
        showFingerprintDialog();
    }

	
	/** 
	* @Title: initKeyStore 
	* @Description: 初始化keystore
	 */
	@SuppressLint("NewApi")
	private void initKeyStore(){
        try {
            // Failure to obtain the store, the generator or the cipher is fatal and is rethrown as
            // a RuntimeException.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }

        // The transformation must use the block mode and padding set in createKey, because Key
        // Store keys can only be used with the modes they were created for.
        String cipherToBeUsed = KeyProperties.KEY_ALGORITHM_AES + "/"
                + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;
        try {
            cipher = Cipher.getInstance(cipherToBeUsed);
            Cipher.getInstance(cipherToBeUsed);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
        FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
        // A missing secure lock screen only triggers a toast. The fingerprint check below decides
        // whether keys are created.
        if (!keyguardManager.isKeyguardSecure()) {
            // Show a message that the user hasn't set up a fingerprint or lock screen.
            Toast.makeText(this,
                    "Secure lock screen hasn't set up.\n"
                            + "Go to 'Settings -> Security -> Fingerprint' to set up a fingerprint",
                    Toast.LENGTH_LONG).show();
        }
        // With no enrolled fingerprints the method returns before creating keys. The cipher then
        // stays uninitialized, and startListening returns early through isFingerprintAvailable.
        if (fingerprintManager == null || !fingerprintManager.hasEnrolledFingerprints()) {
            // No fingerprints are registered.
            Toast.makeText(this,"Go to 'Settings -> Security -> Fingerprint' and register at least one fingerprint",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Each call generates a key under the alias, replacing any key already stored there. The
        // cipher is then bound to DEFAULT_KEY_NAME.
        createKey(DEFAULT_KEY_NAME, true);
        createKey(KEY_NAME_NOT_INVALIDATED, false);
        initCipher(cipher, DEFAULT_KEY_NAME);
	}
    
    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated.
     *
     * @param keyName the name of the key to be created
     * @param invalidatedByBiometricEnrollment not used
     *
     */
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            keyStore.load(null);
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true)
                            // Require the user to authenticate to authorize every use
                            // of the key
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // The spec describes an AES key for encrypt and decrypt, with CBC mode and PKCS7
            // padding, usable only after user authentication, which the fingerprint CryptoObject
            // provides. generateKey stores the key under keyName.
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            // Checked failures are wrapped as unchecked, so they propagate out of onCreate.
            throw new RuntimeException(e);
        }
    }

	/**
	 * Creates a new callback on every call, binds it to the dialog's avatar and status text,
	 * starts authentication with the shared cipher, and then shows the dialog.
	 */
	private void showFingerprintDialog(){
        // Show the authentication dialog
        authCallback = new FingerprintAuthCallback(
                context.getSystemService(FingerprintManager.class),
                (CircularImage)dialogView.findViewById(R.id.dialog_circularImage),
                (TextView) dialogView.findViewById(R.id.tv_dialog_success));
        // startListening returns without listening when there is no sensor or no enrolled
        // fingerprint, but the dialog is still shown.
        authCallback.startListening(new FingerprintManager.CryptoObject(cipher));
        dialog.show();
	}

	/**
	 * Encrypts SECRET_MESSAGE with the given cipher and discards the result. On a padding or
	 * block-size failure it shows a toast.
	 */
	private void testEncrypt(Cipher cipher) {
		try {
			byte[] encrypted = cipher.doFinal(SECRET_MESSAGE.getBytes());
		} catch (BadPaddingException | IllegalBlockSizeException e) {
			Toast.makeText(this, "Failed to encrypt the data with the generated key. "
					+ "Retry the purchase", Toast.LENGTH_LONG).show();
			String message = "Failed to encrypt the data with the generated key." + e.getMessage();
		}
	}
	
    /**
     * A wrapper class for fingerPrint authentication callback
     */
    public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
        /**
         * Delay of the runnable posted in onAuthenticationError.
         */
        public static final long ERROR_DELAY_MS = 600;
        public static final long RETRY_DELAY_MS = 300;

        public final FingerprintManager fingerprintManager;
        /**
         * Non-null only while a session is active. stopListening clears it, and onResume restarts
         * listening when it is null.
         */
        public CancellationSignal cancellationSignal;
        public CircularImage avatar;
        public TextView statusText;
        /**
         * Set by stopListening before it cancels, so the error callback that the cancel triggers
         * is ignored.
         */
        public boolean cancelled;

        /**
         * Takes the dialog's avatar and status views, which the result callbacks update.
         */
        @SuppressWarnings("unused")
		public FingerprintAuthCallback(FingerprintManager fingerprintManager,
        								CircularImage  avatar,
        								TextView statusText) {
        	this.avatar = avatar;
        	this.statusText = statusText;
            this.fingerprintManager = fingerprintManager;
        }

        /**
         * Shows the error icon and red status text. The error argument itself is not displayed.
         */
        private void showError(CharSequence error) {
            avatar.setImageResource(R.drawable.ic_fingerprint_error);
            statusText.setText("异常");
            statusText.setTextColor(statusText.getResources().getColor(R.color.red, null));
        }

        @SuppressLint("NewApi")
		public boolean isFingerprintAvailable() {
            // Authentication is impossible with a null manager, with no sensor, or with no
            // enrolled fingerprint, so all three are checked.
            return fingerprintManager != null && fingerprintManager.isHardwareDetected() &&
                    fingerprintManager.hasEnrolledFingerprints();
        }

        /**
         * @param cryptoObject the Crypto object
         *
         */
        @SuppressLint("NewApi")
		public void startListening(FingerprintManager.CryptoObject cryptoObject) {
            if (!isFingerprintAvailable()) {
                return;
            }
            // A cancelled CancellationSignal stays cancelled, so each session gets a new one.
            // cancelled is reset so that later errors are handled again.
            cancellationSignal = new CancellationSignal();
            cancelled = false;
            // Flags are 0 and the handler is null, so callbacks arrive on the main looper.
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this,null);
            avatar.setImageResource(R.drawable.ic_fp_40px);
        }

        /**
         * Does nothing when no session is active. Otherwise it sets cancelled, cancels the session
         * and clears the signal, so onResume starts again.
         */
        public void stopListening() {
            if (cancellationSignal != null) {
                cancelled = true;
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, final CharSequence errString) {
            // Errors raised by our own stopListening are skipped through the cancelled flag.
            if (!cancelled) {
                avatar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, ERROR_DELAY_MS);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // A finger that does not match shows a toast and the error state. The session is not
            // ended by this callback, so the user can try again.
            AbToastUtil.showToast(getApplicationContext(), "指纹识别失败");
        	showError("异常");
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        	// The dialog is dismissed before finish, so its window is not left attached to a
        	// finished activity.
        	avatar.setImageResource(R.drawable.ic_fingerprint_success);
            statusText.setTextColor(statusText.getResources().getColor(R.color.red, null));
            statusText.setText("成功");
            dialog.dismiss();
            finish();
          }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }
    }


	@Override
    public void onResume() {
        super.onResume();
        // If listening started in onCreate, the signal is still set and the first resume does not
        // start a second session. After onPause has cleared the signal, a new session is started.
        if (authCallback != null && authCallback.cancellationSignal == null) {
            authCallback.startListening(new FingerprintManager.CryptoObject(cipher));
        }
    }

	@Override
    public void onPause() {
        super.onPause();
        // Cancels the sensor session whenever the activity leaves the foreground.
        if (authCallback != null) {
            authCallback.stopListening();
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the home screen, finishes every activity registered with SysApplication as
		// well as this one, and returns false without calling super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	            Intent i = new Intent();  
	            i.setAction(Intent.ACTION_MAIN);  
	            i.addCategory(Intent.CATEGORY_HOME);  
	            startActivity(i);
			SysApplication.getInstance().finishAll();
			finish();
			return false;
		} else
		{
			return super.onKeyDown(keyCode, event); 
		}
    }
	
	@Override
	public void onClick(View v) {
		Intent mIntent;
		// tv_dialog hides the dialog, tv1 shows it again if it is hidden, and tv2 opens
		// NumberLockActivity with extra type 1 and finishes this screen.
		switch (v.getId()) {
		case R.id.tv_dialog:
			dialog.dismiss();
			break;
		case R.id.tv1:
			if(!dialog.isShowing()){
				dialog.show();
			}
			break;
		case R.id.tv2:
			mIntent = new Intent(getApplicationContext(),NumberLockActivity.class);
			mIntent.putExtra("type", 1);
			startActivity(mIntent);
			finish();
			break;
		default:
			break;
		}
	}
}
