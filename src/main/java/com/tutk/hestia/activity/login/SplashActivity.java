/*
 * Decides where the app goes at launch from the stored tokens. checkToken sends users lacking
 * either token to the web sign-in page, after a one-time security dialog; tokens younger than two
 * hours lead straight to the version check, and older ones are refreshed over the network first,
 * falling back to sign-in when the server reports an error. Failed refreshes are retried twice
 * before a network dialog offers a retry. Navigation is delayed through scheduleRunnable, with
 * mTargetRunnable remembered so onDestroy can cancel it, and each target gets the bundle that
 * checkBundle builds from the launching intent or a deep link.
 */
package com.tutk.hestia.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tutk.hestia.activity.MainActivity;
import com.tutk.hestia.activity.ota.CheckAppVersionActivity;
import com.tutk.hestia.api.HestiaApi;
import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.HestiaApplication;
import com.tutk.hestia.dialog.SecurityDialog;
import com.tutk.hestia.dialog.VsaasDialogImp;
import com.tutk.hestia.settings.HestiaConfigs;
import com.tutk.hestia.utils.CrashUtils;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.LogcatHelper;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.kalayapp.R;
import com.tutk.vsaasmodule.dialog.VsaasDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	/**
	 * Holds the delayed navigation last scheduled by toLogin or toMain so onDestroy can remove it
	 * if the activity goes away first; null while nothing has been scheduled.
	 */
	private Runnable mTargetRunnable = null;
	/**
	 * Counts silent retries: failures seen with count 0 and 1 each raise it and retry at once, and
	 * the third sees 2 and shows the dialog. It is never reset, so every later failure goes
	 * straight to the dialog.
	 */
	private int mErrorCount = 0;

	/**
	 * Adds web_type login to whatever bundle checkBundle yields, then ends the splash with no
	 * animation.
	 */
	private final Runnable mToLoginRunnable = () -> {
		Intent intent = new Intent(SplashActivity.this, WebActivity.class);
		Bundle bundle = checkBundle(intent);
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("web_type", "login");
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finishAfterTransition();
	};

	private final Runnable mToMainRunnable = () -> {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		Bundle bundle = checkBundle(intent);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	};

	/**
	 * Unlike the login runnable, this one leaves the splash activity running.
	 */
	private final Runnable mToCheckVersionRunnable = () -> {
		Intent intent = new Intent(SplashActivity.this, CheckAppVersionActivity.class);
		Bundle bundle = checkBundle(intent);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		overridePendingTransition(0, 0);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CrashUtils.getInstance().setNormalStatus();
		super.onCreate(savedInstanceState);
		HestiaApplication.getInstance().killOldProcess();

		// When the system marks the launch as bringing an existing task to the front, the splash
		// finishes at once and skips the token check.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			LogUtils.e(TAG, "finish " + getIntent().getFlags());
			finish();
			return;
		}

		setContentView(R.layout.activity_splash);
		// A stored debug_mode value wins; the built-in flag is only the default when none is
		// stored.
		HestiaConfigs.IsDebug = (boolean) SPUtil.get("debug_mode", HestiaConfigs.IsDebug);

		if (HestiaConfigs.IsDebug) {
			LogcatHelper.getInstance().startOutputLog();
		}
		LogUtils.i(TAG, "SplashActivity  [onCreate] DEBUG_MODE = " + HestiaConfigs.IsDebug + " contains = " + SPUtil.contains("debug_mode"));
		LogUtils.i(TAG, "SplashActivity  [onCreate] IsUS = false");
		checkToken();

	}

	@Override
	protected void onDestroy() {
		removeRunnable(mTargetRunnable);
		super.onDestroy();
	}

	private void showError() {
		if (mErrorCount > 1) {
			runOnUiThread(() -> {
				// Shown through runOnUiThread because this can be reached from a network callback;
				// the button runs the whole check again.
				showNetWorkDialog(new VsaasDialogImp() {
					@Override
					public void onSingleClick(VsaasDialog dlg) {
						checkToken();
					}
				});
			});
		} else {
			mErrorCount++;
			checkToken();
		}
	}

	final void checkToken() {

		String accessToken = (String) SPUtil.get("access_token", "");
		String refreshToken = (String) SPUtil.get("refresh_token", "");
		LogUtils.i(TAG, "SplashActivity  [onCreate] access_token empty = " + TextUtils.isEmpty(accessToken) + " contains = " + SPUtil.contains("access_token"));
		LogUtils.i(TAG, "SplashActivity  [onCreate] refresh_token empty = " + TextUtils.isEmpty(refreshToken) + " contains = " + SPUtil.contains("refresh_token"));

		// Missing either token means signing in again; the security dialog comes first until it
		// has been accepted once.
		if (TextUtils.isEmpty(refreshToken) || TextUtils.isEmpty(accessToken)) {
			if ((boolean) SPUtil.get("hestia_once", "allow_security", false)) {
				toLogin();
			} else {
				showSecurityDialog();
			}
		} else {
			// A missing token_time reads as 0, so the age is the whole clock value and a refresh
			// follows. The limit is 2 × 60 × 60 × 1000 = 7,200,000 ms; a token stored 90 minutes
			// ago is 5,400,000 ms old and goes on without a network call.
			long lastTokenTime = (long) SPUtil.get("token_time", 0L);
			long dif = System.currentTimeMillis() - lastTokenTime;
			if (dif < 2 * 60 * 60 * 1000) {
				toMain();
				return;
			}

			LogUtils.i(TAG, " checkToken----  refreshHestiaToken");
			HestiaApi.refreshHestiaToken(new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					LogUtils.e(TAG, "[getHestiaToken] onFailure " + e.toString());
					showError();
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String result = null;

					try {

						ResponseBody responseBody = response.body();
						if (responseBody != null) {
							result = responseBody.string();
						}

						LogUtils.i(TAG, "[getHestiaToken] result received");

						// A body with err_msg means the refresh was refused, so the user signs in
						// again; otherwise the new pair and the current time replace the stored
						// ones, starting a new two-hour window.
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("err_msg")) {
							toLogin();
						} else {
							String access_token = jsonObject.getString("access_token");
							String refresh_token = jsonObject.getString("refresh_token");
							SPUtil.put("access_token", access_token);
							SPUtil.put("refresh_token", refresh_token);
							SPUtil.put("token_time", System.currentTimeMillis());
							toMain();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showError();
					}

				}
			});

		}
	}

	/**
	 * Declining finishes the splash without storing the flag, so the dialog returns on the next
	 * launch; accepting stores it so later launches skip the dialog.
	 */
	private void showSecurityDialog() {
		SecurityDialog securityDialog = new SecurityDialog(this);
		securityDialog.show();
		securityDialog.setOnDialogListener(new SecurityDialog.OnDialogClickLister() {
			@Override
			public void leftClick(DialogInterface dialog) {
				finish();
			}

			@Override
			public void rightClick(DialogInterface dialog) {
				SPUtil.put("hestia_once", "allow_security", true);
				toLogin();
			}

			@Override
			public void termsClick(DialogInterface dialog) {
				Intent intent = new Intent(SplashActivity.this, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("web_type", "terms");
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void policyClick(DialogInterface dialog) {
				Intent intent = new Intent(SplashActivity.this, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("web_type", "privacy_policy");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Both delayed paths record their runnable before scheduling it 2,000 ms ahead, so onDestroy
	 * can remove the pending one.
	 */
	private void toLogin() {
		mTargetRunnable = mToLoginRunnable;
		scheduleRunnable(mTargetRunnable, 2 * 1000L);

	}

	/**
	 * These immediate variants do not record their runnable in mTargetRunnable, so onDestroy does
	 * not remove them; the layout argument is not read.
	 */
	private void toLoginWithLayout(ConstraintLayout container) {
		scheduleRunnable(mToLoginRunnable, 0L);
	}

	private void toMainWithLayout(ConstraintLayout container) {
		scheduleRunnable(mToMainRunnable, 0L);
	}

	private void toMain() {
		mTargetRunnable = mToCheckVersionRunnable;
		scheduleRunnable(mTargetRunnable, 2 * 1000L);
	}

	/**
	 * Returns the launching extras by default. A view intent whose URI host matches the app id,
	 * ignoring case, instead yields a fresh bundle that replaces all other extras: a path
	 * containing liveview gives type 1 with device_uid, one containing add_device gives type 2
	 * with udid, fwVer, displayName and credential. Liveview is tested first, and absent query
	 * parameters are stored as null.
	 */
	private Bundle checkBundle(Intent intent) {
		Intent sourceIntent = getIntent();
		Bundle bundle = sourceIntent.getExtras();
		String action = sourceIntent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = sourceIntent.getData();
			String dataString = sourceIntent.getDataString();
			LogUtils.i(TAG, "dataString:" + dataString);
			String scheme = intent.getScheme();
			LogUtils.i(TAG, "scheme:" + scheme);
			if (uri != null) {
				LogUtils.i(TAG, "Uri:" + uri.toString());
				String host = uri.getHost();
				String path = uri.getPath();
				LogUtils.i(TAG, "host:" + host);
				LogUtils.i(TAG, "path:" + path);
				if ("com.tutk.kalayapp".equalsIgnoreCase(host) && path.contains("liveview")) {
					String deviceUdid = uri.getQueryParameter("deviceUdid");
					bundle = new Bundle();
					bundle.putString("device_uid", deviceUdid);
					bundle.putInt("type", 1);
				} else if ("com.tutk.kalayapp".equalsIgnoreCase(host) && path.contains("add_device")) {
					String deviceUdid = uri.getQueryParameter("deviceUdid");
					String fwVer = uri.getQueryParameter("fwVer");
					String displayName = uri.getQueryParameter("displayName");
					String credential = uri.getQueryParameter("credential");
					bundle = new Bundle();
					bundle.putInt("type", 2);
					bundle.putString("udid", deviceUdid);
					bundle.putString("fwVer", fwVer);
					bundle.putString("displayName", displayName);
					bundle.putString("credential", credential);
				}
			}
		}
		return bundle;
	}

}
