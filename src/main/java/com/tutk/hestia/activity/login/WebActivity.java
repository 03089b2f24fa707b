/*
 * Shows a web page chosen by the web_type extra and, for sign-in, drives a two-step
 * authorization-code flow through mWebViewClient. Redirects carrying a code and the current state
 * go first to getHestiaToken, which stores tokens, sets isGetHestiaToken and reloads the sign-in
 * page, then to getAmToken, which stores a second pair and opens the version check with the
 * original extras. For password changes, a redirect to the profile page starts a device list
 * request that finishes the activity. Pages other than login and change_password keep room below
 * the web view for an advertisement.
 */
package com.tutk.hestia.activity.login;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tutk.cloud.http.CloudServiceType;
import com.tutk.cloud.http.ServerConfiguration;
import com.tutk.hestia.activity.ota.CheckAppVersionActivity;
import com.tutk.hestia.api.HestiaApi;
import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.base.Permission;
import com.tutk.hestia.dialog.VsaasDialogImp;
import com.tutk.hestia.settings.HestiaConfigs;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.kalayapp.R;
import com.tutk.vsaasmodule.advertisement.AdvertisementHelp;
import com.tutk.vsaasmodule.dialog.VsaasDialog;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {

	private WebView web_view;
	private TextView tv_title;
	/**
	 * False until the first code has been exchanged; once set, the next code goes to the second
	 * exchange.
	 */
	private boolean isGetHestiaToken;
	/**
	 * The state the sign-in page last sent, new each time it is loaded; a code is taken only from
	 * the redirect that brings it back.
	 */
	private String mLoginState;
	/**
	 * The launching extras, forwarded to the version check after sign-in; null when started
	 * without extras, in which case no page is loaded.
	 */
	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// initView must run first because loadingURL, reached from initData, uses web_view and
		// tv_title; initData also sets mWeb_type, which the ad check below reads.
		initView();
		initData();
		checkPermissions(1, Permission.WRITE_EXTERNAL_STORAGE);

		ConstraintLayout adLayout = findViewById(R.id.layout_advertisement);
		// A null type, from an intent without extras, matches neither name and so shows the
		// advertisement.
		if ("login".equals(mWeb_type) || "change_password".equals(mWeb_type)) {
			adLayout.setVisibility(View.GONE);
		} else {
			// The web view's bottom is pinned to the top of the ad area; when the loader calls
			// back, the message view, if given, is hidden and the web view is pinned back to the
			// parent's bottom.
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) web_view.getLayoutParams();
			params.bottomToTop = adLayout.getId();
			params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
			web_view.setLayoutParams(params);
			AdvertisementHelp.INSTANCE.loadAdvertisementByLayout(adLayout, msg -> {
				if (msg != null) {
					msg.setVisibility(View.GONE);
				}
				ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) web_view.getLayoutParams();
				params1.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
				params1.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
				web_view.setLayoutParams(params1);
			});
		}
	}

	private String mWeb_type;

	private void initData() {
		mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mWeb_type = mBundle.getString("web_type", "");
			loadingURL(mWeb_type);
		}
	}

	private void initView() {
		web_view = (WebView) findViewById(R.id.web_view);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.getSettings().setDomStorageEnabled(true);
		web_view.getSettings().setUseWideViewPort(true);
		web_view.getSettings().setLoadWithOverviewMode(true);
		web_view.getSettings().setAppCacheEnabled(true);
		web_view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// This client is what sends every navigation through the code and profile parsing below.
		web_view.setWebViewClient(mWebViewClient);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	private void loadingURL(String web_type) {
		String url = "";
		// Any other type leaves url empty and still loads it. The login case makes a new random
		// state on each call, so a redirect carrying an older state is ignored.
		switch (web_type) {
			case "faq":
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(getString(R.string.text_faq));

				url = getString(R.string.url_faq);
				break;
			case "login":
				mLoginState = UUID.randomUUID().toString();
				url = ServerConfiguration.INSTANCE.getServiceEndPoint(CloudServiceType.AuthenticationManagement).getHost() + "/auth/authorize/?response_type=code&state=" + mLoginState + "&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
				break;
			case "terms":
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(getString(R.string.text_terms));
				url = getString(R.string.url_terms);
				break;
			case "open_source_license":
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(getString(R.string.text_open_source));
				url = getString(R.string.url_open_source_license);
				break;
			case "privacy_policy":
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(getString(R.string.text_privacy_policy));
				url = getString(R.string.url_privacy_policy);
				break;
			case "change_password":
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(getString(R.string.text_change_pwd));
				url = "https://account-portal.example/accounts/change_password/";
				break;
		}
		LogUtils.w(TAG, "loadUrl url: " + url);
		web_view.loadUrl(url);
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		// Set from the page that last started, not from the URL being checked: once a page whose
		// URL contains the callback path starts, navigations are cancelled until another page
		// starts.
		private boolean shouldRedirect = true;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtils.w(TAG, "---onPageStarted---");
			showLoadingDialog();
			shouldRedirect = !url.contains("auth-callback.example/oauth/callback/");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtils.w(TAG, "---onPageFinished---");
			dismissLoadingDialog();
		}

		/**
		 * 代表H5页面跳转后的回调
		 * **/

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.w(TAG, "shouldOverrideUrlLoading url: " + url);
			/**
			 * 获取返回值来授权
			 * **/
			String code = parseUrlForLogin(url);
			// Without a code, a redirect to the profile page after a password change triggers the
			// session check instead.
			if (code != null) {

				if (isGetHestiaToken) {
					getAmToken(code);
				} else {
					getHestiaToken(code);
				}
			} else {
				String password = parseUrlForChangePWD(url);
				if (password != null) {
					checkToken();
				}
			}

			// Returning true cancels the navigation; the default handling lets the WebView load
			// the URL.
			if (shouldRedirect) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			return true;
		}

		// Returns null unless the URL holds code= and the current state. The text after the first
		// /? is split on & and =, and the first value named code is returned; e.g.
		// callback/?code=abc&state=S gives abc. A bare code= pair throws on items[1], which is
		// caught and gives null. If no parameter is named code, everything after the first code=
		// is returned.
		private String parseUrlForLogin(String url) {
			String ret = null;
			try {
				int pos = url.indexOf("code=");
				if (pos == -1 || mLoginState == null || !url.contains("state=" + mLoginState)) {
					return null;
				}
				String[] urls = url.substring(url.indexOf("/?") + 2).split("&");
				if (urls.length > 0) {
					for (String s : urls) {
						String[] items = s.split("=");
						if (items.length == 0) {
							continue;
						}
						if ("code".equals(items[0])) {
							return items[1];
						}
					}

				}
				ret = url.substring(pos + 5);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return ret;
		}

		// The caller only checks for null: any URL containing /accounts/profile gives non-null
		// text.
		private String parseUrlForChangePWD(String url) {
			String ret = null;
			try {
				int pos = url.indexOf("/accounts/profile");
				if (pos == -1)
					return null;

				ret = url.substring(pos + 5);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return ret;
		}

		// Probes the session with a device list request after a password change; a network failure
		// shows the retry dialog and keeps the activity open.
		private void checkToken() {

			HestiaApi.getDeviceList(new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					showNetworkError();
				}

				@Override
				public void onResponse(Call call, Response response) {

					LogUtils.i(TAG, "onResponse: " + response.code());
					// A 500 or 401 reports RESULT_RE_LOGIN to the caller; the activity finishes
					// either way.
					if (response.code() == 500 || response.code() == 401) {
						setResult(HestiaConfigs.RESULT_RE_LOGIN);
					}

					finish();

				}
			});

		}

		// Stores the first pair and the time under the keys SplashActivity reads, sets
		// isGetHestiaToken, then reloads the sign-in page on the UI thread, where WebView calls
		// belong, which also creates a new state. A JSON error is only logged and the page stays
		// as it is.
		private void getHestiaToken(String code) {

			showLoadingDialog();

			HestiaApi.getHestiaToken(code, new okhttp3.Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					LogUtils.e(TAG, "[getHestiaToken] onFailure :" + e.toString());
					LogUtils.e(TAG, "[getHestiaToken] call.hashCode :" + call.request().hashCode());
					LogUtils.e(TAG, "[getHestiaToken] call :" + call.request().toString());
					e.printStackTrace();
					showNetworkError();
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

					dismissLoadingDialog();

					String result = null;

					try {

						ResponseBody responseBody = response.body();
						if (responseBody != null) {
							result = responseBody.string();
						}

						LogUtils.i(TAG, "[getHestiaToken] result received");

						JSONObject jsonObject = new JSONObject(result);
						String access_token = jsonObject.getString("access_token");
						String refresh_token = jsonObject.getString("refresh_token");
						SPUtil.put("access_token", access_token);
						SPUtil.put("refresh_token", refresh_token);
						SPUtil.put("token_time", System.currentTimeMillis());

						isGetHestiaToken = true;

						runOnUiThread(() -> loadingURL("login"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

		}

		// Stores the second pair under the am_ keys, without a time stamp, then opens the version
		// check; this activity is not finished here.
		private void getAmToken(String code) {

			showLoadingDialog();

			HestiaApi.getAmToken(code, new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					LogUtils.e(TAG, "[getAmToken] onFailure :" + e.toString());
					LogUtils.e(TAG, "[getAmToken] call.hashCode :" + call.request().hashCode());
					LogUtils.e(TAG, "[getAmToken] call :" + call.request().toString());
					e.printStackTrace();
					showNetworkError();
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

					dismissLoadingDialog();

					ResponseBody responseBody = response.body();
					String result = null;
					if (responseBody != null) {
						result = responseBody.string();
					}
					LogUtils.i(TAG, "[getAmToken] result received");
					try {
						JSONObject jsonObject = new JSONObject(result);
						String access_token = jsonObject.getString("access_token");
						String refresh_token = jsonObject.getString("refresh_token");
						SPUtil.put("am_access_token", access_token);
						SPUtil.put("am_refresh_token", refresh_token);

						toMainActivity();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}

		// Retry reloads the page for the launching web_type. isGetHestiaToken is kept, so a retry
		// after the first exchange continues at the second, with a new state for login.
		private void showNetworkError() {
			showNetWorkDialog(new VsaasDialogImp() {
				@Override
				public void onSingleClick(VsaasDialog dlg) {
					Bundle bundle = getIntent().getExtras();
					if (bundle != null) {
						String web_type = bundle.getString("web_type", "");
						loadingURL(web_type);
					}
				}
			});
		}

	};

	/**
	 * Passing mBundle on carries web_type and any deep-link data forwarded by SplashActivity to
	 * the version check.
	 */
	private void toMainActivity() {
		Intent intent = new Intent(WebActivity.this, CheckAppVersionActivity.class);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the web view's history and only leaves the activity when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
			web_view.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
