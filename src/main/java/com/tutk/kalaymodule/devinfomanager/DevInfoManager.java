/*
 * Keeps a list of camera devices either in a local SQLite table or on a remote HTTP server, chosen
 * by which constructor built the object. Each public operation checks its input on the caller's
 * thread, then hands the work to a private helper that runs on a new thread. The result comes back
 * as a numeric code through a callback, which is itself started on another new thread. Push
 * intervals are kept apart from both stores, in SharedPreferences keyed by device UID, and are
 * merged into each loaded list. Remote helpers first get a JWT from fetchToken and then send it in
 * the Authorization header of the real request.
 */
package com.tutk.kalaymodule.devinfomanager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Patterns;

import com.tutk.kalaymodule.error.ErrorsCallback;
import com.tutk.log.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevInfoManager {
	/**
	 * Owns the single "device" table; every local helper opens a database through it and closes it
	 * again when done.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * The AUTOINCREMENT _id gives insertion order, which the queries below use as their ORDER
		 * BY so lists come back in the order devices were added.
		 */
		private final String createSql = "CREATE TABLE device"
				+ "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ "dev_nickname NVARCHAR(30) NULL,"
				+ "dev_uid VARCHAR(20) NULL,"
				+ "dev_pwd VARCHAR(30) NULL,"
				+ "dev_ap_ssid VARCHAR(20) NULL,"
				+ "dev_ap_pwd VARCHAR(30) NULL"
				+ ");";

		public DatabaseHelper(Context context) {
			// Schema version 2; a database stored at a lower version is passed to onUpgrade when
			// it is first opened.
			super(context, "CameraModule.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createSql);
		}

		/**
		 * Moves the schema from version 1 to 2 by adding the two AP columns in place, so existing
		 * device rows survive.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (newVersion > oldVersion) {
				// Version 1 tables lack dev_ap_ssid and dev_ap_pwd; the two ALTER statements add
				// them with NULL for every existing row.
				if (oldVersion == 1) {
					try {
						db.beginTransaction();
						db.execSQL(String.format(Locale.getDefault(),
								"ALTER TABLE %s ADD COLUMN dev_ap_ssid VARCHAR(20) DEFAULT NULL", TABLE_NAME));
						db.execSQL(String.format(Locale.getDefault(),
								"ALTER TABLE %s ADD COLUMN dev_ap_pwd VARCHAR(30) DEFAULT NULL", TABLE_NAME));
					} catch (SQLException ex) {
						// If either ALTER fails, the table is dropped and rebuilt empty from
						// createSql, so stored devices are lost in that case.
						ex.printStackTrace();
						db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
						onCreate(db);
					} finally {
						db.setTransactionSuccessful();
						db.endTransaction();
					}
				}
			} else {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
				onCreate(db);
			}

		}
	}

	/**
	 * Fixed by the constructor: LOCAL routes operations to the SQLite table, REMOTE to the server.
	 */
	private enum Mode {
		LOCAL, REMOTE
	};


	private final String logTag = DevInfoManager.class.getSimpleName();
	private final String apiLogTag = "VSaaS_API";


	/**
	 * Sent as fixed form values with every add request; the caller cannot choose the account or
	 * channel.
	 */
	private final String defaultAccount = "admin";
	private final String defaultChannel = "0";
	/**
	 * Paths are appended straight to serverUrl; the device paths get the UID and a trailing "/"
	 * appended for update and delete requests.
	 */
	private final String tokenAuthPath = "/token-auth/";
	private final String myDevicesPath = "/my/d/";
	private final String addDevicePath = "/d/add/";
	private final String myDevicePath = "/my/d/";
	private final String updateDevicePath = "/d/update/";

	/**
	 * These keys name both the fields read from server JSON and the form fields sent in requests.
	 */
	private final String jsonCodeKey = "code";
	private final String jsonResultKey = "result";
	private final String jsonEmailKey = "email";
	private final String jsonPasswordKey = "password";
	private final String jsonNicknameKey = "nickname";
	private final String jsonUidKey = "uid";
	private final String jsonAccountKey = "account";
	private final String jsonChannelKey = "channel";
	private final String jsonColorTagKey = "color_tag";
	private final String jsonTokenKey = "token";
	private final String jsonApSsidKey = "ap_ssid";
	private final String jsonApPasswordKey = "ap_password";

	private final String authHeaderName = "Authorization";
	/**
	 * Includes the trailing space, so the header value reads "JWT " followed by the token.
	 */
	private final String authPrefix = "JWT ";


	private final String TABLE_NAME = "device";

	/**
	 * Column order matters: loadLocalDevices reads the cursor by index 0 to 4 in exactly this
	 * order.
	 */
	private final String[] deviceColumns = { "dev_nickname", "dev_uid", "dev_pwd",
			"dev_ap_ssid", "dev_ap_pwd"
																		};


	/**
	 * Server result codes found in the JSON "code" field. Each operation maps them to its own
	 * local code, so one server code can map differently: -7 becomes -50012 when adding but -50015
	 * when removing.
	 */
	private final int codeSuccess = 1;
	private final int codeGeneric = -1;
	private final int codeRejected = -2;
	private final int codeConflict = -3;
	private final int codeNoPermission = -6;
	private final int codeQuotaExceeded = -7;
	private final int codeDuplicate = -9;
	private final int codeDeleteFailed = -10;


	/**
	 * Marker strings fetchToken returns in place of a token; callers compare against them with
	 * equals to pick -50002 or -50001.
	 */
	private final String errorNoNetwork = "VSaaS_API_ERR_NO_NETWORK";
	private final String errorGeneric = "VSaaS_API_ERR";


	/**
	 * When null, every public entry point that checks it reports -10001 before doing any work.
	 */
	private Context context;
	/**
	 * Holds one int push interval per device UID, shared by both modes.
	 */
	private SharedPreferences prefs;


	private Mode mode;
	private DatabaseHelper dbHelper;


	/**
	 * Read only on remote paths, through validateConfig and the request builders; in LOCAL mode
	 * they stay empty.
	 */
	private String serverUrl = "";
	private String email = "";
	private String password = "";
	private String extraOne = "";
	private String extraTwo = "";


	/**
	 * With a null context, dbHelper and prefs stay null; the context check in each public method
	 * is what keeps the helpers from running then.
	 */
	public DevInfoManager(Context context) {
		this.context = context;
		this.mode = Mode.LOCAL;

		if(this.context != null) {
			this.dbHelper = new DatabaseHelper(this.context);
			this.prefs = this.context.getSharedPreferences("com.tutk.kalay.cameramodule.Interval",
					Activity.MODE_PRIVATE);
		}
	}


	/**
	 * REMOTE mode builds no DatabaseHelper. The credentials and URL are not checked here;
	 * validateConfig checks them again before every remote call.
	 */
	public DevInfoManager(Context context,
						  String email, String password, String serverUrl,
						  String extraOne, String extraTwo) {
		this.context = context;
		this.mode = Mode.REMOTE;

		if(this.context != null) {
			this.prefs = this.context.getSharedPreferences("com.tutk.kalay.cameramodule.Interval",
					Activity.MODE_PRIVATE);
		}


		this.email = email;
		this.password = password;
		this.serverUrl = serverUrl;
		this.extraOne = extraOne;
		this.extraTwo = extraTwo;
	}


    //<editor-fold desc="Query">


    public void queryDevList(DevInfoManagerCallback devListCallback) {
		// The list arrives through getDevList(errCode, list); on any error the list is null.
		if(this.context == null) {
			this.notifyDevList(devListCallback, -10001, null);
			return;
		}


		switch(this.mode) {
		case LOCAL:
			this.loadLocalDevices(devListCallback);
			break;

		case REMOTE:
			// Configuration errors are reported before any thread or network work starts.
			int errCode = this.validateConfig();
			if(errCode != 0) {
				this.notifyDevList(devListCallback, errCode, null);
				return;
			}

			this.loadRemoteDevices(devListCallback);
			break;
		}
	}


    //</editor-fold>


	//<editor-fold desc="Add">


	public void addDevice(
			DevInfo devInfo,
			int commandId,
			ErrorsCallback errorsCallback) {
		// Checks run in a fixed order and the first failure wins: context, devInfo, UID exactly 20
		// characters, non-empty password, non-negative push interval. A 19-character UID, for
		// example, stops at -10002 even if the password is also empty.
		if(this.context == null) {
			this.notifyError(errorsCallback, commandId, -10001);
			return;
		}
		
		if(devInfo == null) {
			this.notifyError(errorsCallback, commandId, -10013);
			return;
		}

		String devUid = devInfo.getDevUID();
		String devPwd = devInfo.getDevPwd();
		String devApSsid = devInfo.getDevApSSID();
		String devApPwd = devInfo.getDevApPassword();
		// A null nickname becomes "" so the column and the form field never get null. The AP SSID
		// and password are passed on as they are and may be null.
		String devNickname = (devInfo.getDevNickname() != null) ?
				devInfo.getDevNickname() : "";
		int devPushInterval = devInfo.getDevPushInterval();

		if(devUid == null || devUid.length() != 20) {
			this.notifyError(errorsCallback, commandId, -10002);
			return;
		}

		if(devPwd == null || devPwd.length() == 0) {
			this.notifyError(errorsCallback, commandId, -10003);
			return;
		}

		if(devPushInterval < 0) {
			this.notifyError(errorsCallback, commandId, -10014);
			return;
		}


		switch(this.mode) {
		case LOCAL:
			this.insertLocalDevice(devUid, devPwd, devNickname, devPushInterval,
					devApSsid, devApPwd,
					commandId, errorsCallback);
			break;

		case REMOTE:
			int errCode = this.validateConfig();
			if(errCode != 0) {
				this.notifyError(errorsCallback, commandId, errCode);
				return;
			}

			this.addRemoteDevice(devUid, devPwd, devNickname, devPushInterval,
					devApSsid, devApPwd,
					commandId, errorsCallback);
			break;
		}
	}


	//</editor-fold>


	//<editor-fold desc="Update">


	public void updateDevNickname(
			DevInfo devInfo, String newDevNickname, String newColorTag,
			int commandId,
			ErrorsCallback errorsCallback) {
		if(this.context == null) {
			this.notifyError(errorsCallback, commandId, -10001);
			return;
		}

		if(devInfo == null) {
			this.notifyError(errorsCallback, commandId, -10013);
			return;
		}

		if(devInfo.getDevUID() == null || devInfo.getDevUID().length() != 20) {
			this.notifyError(errorsCallback, commandId, -10002);
			return;
		}


		// The color tag is only used by the remote path; updateLocalNickname stores the nickname
		// alone.
		String newNickname = (newDevNickname != null) ? newDevNickname : "";


		switch(this.mode) {
		case LOCAL:
			this.updateLocalNickname(devInfo, newNickname,
					commandId, errorsCallback);
			break;

		case REMOTE:
			int errCode = this.validateConfig();
			if(errCode != 0) {
				this.notifyError(errorsCallback, commandId, errCode);
				return;
			}

			this.updateRemoteDevice(devInfo, newNickname, newColorTag,
					commandId, errorsCallback);
			break;
		}
	}


	public void updateDevPassword(
			DevInfo devInfo, String newDevPwd,
			int commandId,
			ErrorsCallback errorsCallback) {
		// The mode is checked before the context, so in REMOTE mode this reports -50001 even when
		// the context is null.
		if(!this.mode.equals(Mode.LOCAL)) {
			this.notifyError(errorsCallback, commandId, -50001);
			return;
		}

		if(this.context == null) {
			this.notifyError(errorsCallback, commandId, -10001);
			return;
		}

		if(devInfo == null) {
			this.notifyError(errorsCallback, commandId, -10013);
			return;
		}

		if(devInfo.getDevUID() == null || devInfo.getDevUID().length() != 20) {
			this.notifyError(errorsCallback, commandId, -10002);
			return;
		}

		if(newDevPwd == null || newDevPwd.length() == 0) {
			this.notifyError(errorsCallback, commandId, -10004);
			return;
		}


		this.updateLocalPassword(devInfo, newDevPwd,
				commandId, errorsCallback);
	}


	/**
	 * Touches only SharedPreferences, never the table or the server, so it behaves the same in
	 * both modes.
	 */
	public void updateDevPushInterval(
			final DevInfo devInfo, final int newPushInterval,
			final int commandId,
			final ErrorsCallback errorsCallback) {
		if(this.context == null) {
			this.notifyError(errorsCallback, commandId, -10001);
			return;
		}

		if(devInfo == null) {
			this.notifyError(errorsCallback, commandId, -10013);
			return;
		}

		if(devInfo.getDevUID() == null || devInfo.getDevUID().length() != 20) {
			this.notifyError(errorsCallback, commandId, -10002);
			return;
		}

		if(newPushInterval < 0) {
			this.notifyError(errorsCallback, commandId, -10014);
			return;
		}


		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// commit writes synchronously, which is why it runs on a worker thread. devInfo is
				// changed only after the write, and the callback gets 0 whatever commit returns.
				prefs.edit()
						.putInt(devInfo.getDevUID(), newPushInterval)
						.commit();
				devInfo.setDevPushInterval(newPushInterval);

				notifyError(errorsCallback, commandId, 0);
			}
		});

		thread.start();
	}


	/**
	 * Writes the local table whatever the mode.
	 */
	public void updateDevApSSID(
			DevInfo devInfo, String newDevApSsid, String newDevApPwd,
			int commandId,
			ErrorsCallback errorsCallback) {
		if(this.context == null) {
			this.notifyError(errorsCallback, commandId, -10001);
			return;
		}

		if(devInfo == null) {
			this.notifyError(errorsCallback, commandId, -10013);
			return;
		}

		if(devInfo.getDevUID() == null || devInfo.getDevUID().length() != 20) {
			this.notifyError(errorsCallback, commandId, -10002);
			return;
		}

		// A null SSID is stored as "" rather than NULL.
		String apSsid = (newDevApSsid != null) ? newDevApSsid : "";
		this.updateLocalApSsid(devInfo, apSsid,
				commandId, errorsCallback);
	}


	/**
	 * Like updateDevApSSID, this writes the local table whatever the mode, and turns a null
	 * password into "".
	 */
	public void updateDevApPwd(
			DevInfo devInfo, String newDevApPwd, String newDevApPwdTag,
			int commandId,
			ErrorsCallback errorsCallback) {
		if(this.context == null) {
			this.notifyError(errorsCallback, commandId, -10001);
			return;
		}

		if(devInfo == null) {
			this.notifyError(errorsCallback, commandId, -10013);
			return;
		}

		if(devInfo.getDevUID() == null || devInfo.getDevUID().length() != 20) {
			this.notifyError(errorsCallback, commandId, -10002);
			return;
		}


		String apPwd = (newDevApPwd != null) ? newDevApPwd : "";
		this.updateLocalApPassword(devInfo, apPwd,
				commandId, errorsCallback);
	}


	//</editor-fold>


	//<editor-fold desc="Remove">


	public void removeDevice(
			DevInfo devInfo,
			int commandId,
			ErrorsCallback errorsCallback) {
		// Remote removal only sends the delete request; the local table and the stored push
		// interval are left as they are.
		if(this.context == null) {
			this.notifyError(errorsCallback, commandId, -10001);
			return;
		}

		if(devInfo == null) {
			this.notifyError(errorsCallback, commandId, -10013);
			return;
		}

		if(devInfo.getDevUID() == null || devInfo.getDevUID().length() != 20) {
			this.notifyError(errorsCallback, commandId, -10002);
			return;
		}


		switch(this.mode) {
		case LOCAL:
			this.removeLocalDevice(devInfo, commandId, errorsCallback);
			break;

		case REMOTE:
			int errCode = this.validateConfig();
			if(errCode != 0) {
				this.notifyError(errorsCallback, commandId, errCode);
				return;
			}

			this.removeRemoteDevice(devInfo, commandId, errorsCallback);
			break;
		}
	}


	//</editor-fold>


    //============================= Helper methods =============================


	//<editor-fold desc="Validation">


    private int validateConfig() {
        if(this.email == null ||
                !Patterns.EMAIL_ADDRESS.matcher(this.email).matches()) {
            return -10007;
        }

        if(this.password == null || this.password.length() == 0) {
            return -10008;
        }

        // serverUrl must match a web URL on its own, because the API paths are simply appended to
        // it later.
        if(this.serverUrl == null ||
                !Patterns.WEB_URL.matcher(this.serverUrl).matches()) {
            return -10011;
        }

        return 0;
    }


	//</editor-fold>


    //<editor-fold desc="Query">


    private void loadLocalDevices(final DevInfoManagerCallback devListCallback) {
		// Runs the query on a new thread; rows come back in _id order, which is insertion order.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SQLiteDatabase db = dbHelper.getReadableDatabase();

					Cursor cursor = db.query(TABLE_NAME, deviceColumns,
							null, null, null, null, "_id");

					ArrayList<DevInfo> devList = new ArrayList<DevInfo>();

					while(cursor.moveToNext()) {
						String dev_nickname = cursor.getString(0);
						String dev_uid = cursor.getString(1);
						String dev_pwd = cursor.getString(2);
						String dev_ap_ssid = cursor.getString(3);
						String dev_ap_pwd = cursor.getString(4);

						// A UID with no stored interval gets 0.
						int dev_push_interval = prefs.getInt(dev_uid, 0);
						DevInfo devInfo = new DevInfo(dev_uid, dev_pwd, dev_nickname,
								dev_push_interval, dev_ap_ssid, dev_ap_pwd);
						devList.add(devInfo);
					}

					cursor.close();
					// Each helper opens and closes its own database handle rather than keeping one
					// open.
					db.close();

					notifyDevList(devListCallback, 0, devList);
				} catch(Exception ex) {
					Log.i(logTag, ex.getMessage());
					notifyDevList(devListCallback, -60001, null);
				}
			}
		});

		thread.start();
	}

	private void loadRemoteDevices(final DevInfoManagerCallback devListCallback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// fetchToken results map as follows: null (no token issued) to -50006, the
				// no-network marker to -50002, and the generic marker to -50001.
				String token = fetchToken();
				if(token == null) {
					notifyDevList(devListCallback, -50006, null);
					return;
				}

				if(token.equals(errorNoNetwork)) {
					notifyDevList(devListCallback, -50002, null);
					return;
				}

				if(token.equals(errorGeneric)) {
					notifyDevList(devListCallback, -50001, null);
					return;
				}


				String responseData = null;

				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(serverUrl + myDevicesPath);
					httpGet.addHeader(authHeaderName, authPrefix + token);
					HttpResponse httpResponse = httpClient.execute(httpGet);

					HttpEntity entity = httpResponse.getEntity();
					responseData = EntityUtils.toString(entity, "UTF-8");
				} catch(UnknownHostException e1) {
					e1.printStackTrace();
					notifyDevList(devListCallback, -50002, null);
					return;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The device list carries device passwords, so only its size is logged
				Log.i(apiLogTag, "device list response length: "
						+ (responseData == null ? 0 : responseData.length()));

				if(responseData == null) {
					notifyDevList(devListCallback, -50001, null);
					return;
				}


				try {
					JSONObject json = new JSONObject(responseData);

					if(json.getInt(jsonCodeKey) == codeSuccess) {
						// The result is read as a string and parsed again, so the field must hold
						// a JSON array or a string containing one.
						JSONArray result = new JSONArray(json.getString(jsonResultKey));

						ArrayList<DevInfo> devList = new ArrayList<DevInfo>();

						for(int i = 0; i < result.length(); i++) {
							// Each of the six fields is required. A missing key in any entry
							// throws JSONException, and the whole list then fails with -50001
							// instead of skipping that entry.
							String nickname = result.getJSONObject(i).getString(jsonNicknameKey);
							String uid = result.getJSONObject(i).getString(jsonUidKey);
							String pwd = result.getJSONObject(i).getString(jsonPasswordKey);
							String colorTag = result.getJSONObject(i).getString(jsonColorTagKey);
							String apSsid = result.getJSONObject(i).getString(jsonApSsidKey);
							String apPwd = result.getJSONObject(i).getString(jsonApPasswordKey);

							// The push interval comes from local preferences, not the server, so
							// it stays per phone.
							int iPushInterval = prefs.getInt(uid, 0);

							DevInfo devInfo = new DevInfo(uid, pwd, nickname, iPushInterval, colorTag,
									apSsid, apPwd);
							devList.add(devInfo);
						}

						notifyDevList(devListCallback, 0, devList);
					} else {
						notifyDevList(devListCallback, -50001, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					notifyDevList(devListCallback, -50001, null);
				}
			}
		});

		thread.start();
	}


    //</editor-fold>


	//<editor-fold desc="Add">


	public void addDevicesToLocal(final ArrayList<DevInfo> devList,
								  final int commandId, final ErrorsCallback errorsCallback) {
		// Public and unchecked: there is no context, mode or field validation here, unlike the
		// other entry points.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SQLiteDatabase db = dbHelper.getReadableDatabase();

					for(DevInfo devInfo : devList) {
						// The uid column is queried again for every device, so a UID inserted
						// earlier in the same batch is seen as existing. If devList holds the same
						// UID twice, it is inserted only once.
						Cursor cursor = db.query(TABLE_NAME, new String[] {
								"dev_uid"
						}, null, null, null, null, "_id");


						String devUid = devInfo.getDevUID();
						String devPwd = devInfo.getDevPwd();
						String devNickname = devInfo.getDevNickname();
						String devApSsid = devInfo.getDevApSSID();
						String devApPwd = devInfo.getDevApPassword();
						int devPushInterval = devInfo.getDevPushInterval();

						boolean isExists = false;
						while(cursor.moveToNext()) {
							if(cursor.getString(0).equals(devUid)) {
								isExists = true;
								break;
							}
						}

						cursor.close();

						if(!isExists) {
							ContentValues values = new ContentValues();
							values.put("dev_nickname", devNickname);
							values.put("dev_uid", devUid);
							values.put("dev_pwd", devPwd);
							values.put("dev_ap_ssid", devApSsid);
							values.put("dev_ap_pwd", devApPwd);

							// The push interval is written only for newly inserted devices; an
							// existing row keeps the interval already stored.
							db.insertOrThrow(TABLE_NAME, null, values);

							prefs.edit().putInt(devUid, devPushInterval).commit();
						}
					}

					db.close();

					notifyError(errorsCallback, commandId, 0);
				} catch(Exception ex) {
					Log.i(logTag, ex.getMessage());
					notifyError(errorsCallback, commandId, -60001);
				}
			}
		});

		thread.start();
	}


	private void insertLocalDevice(
			final String dev_uid, final String dev_pwd,
			final String dev_nickname, final int dev_push_interval,
			final String dev_ap_ssid, final String dev_ap_pwd,
			final int commandId, final ErrorsCallback errorsCallback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SQLiteDatabase db = dbHelper.getReadableDatabase();

					// Duplicates are found by scanning every stored UID, since the table has no
					// unique constraint on dev_uid.
					Cursor cursor = db.query(TABLE_NAME, new String[] {
							"dev_uid"
					}, null, null, null, null, "_id");

					boolean isExists = false;
					while(cursor.moveToNext()) {
						if(cursor.getString(0).equals(dev_uid)) {
							isExists = true;
							break;
						}
					}

					cursor.close();

					// The database is closed before the early return so the duplicate path does
					// not leave it open.
					if(isExists) {
						db.close();

						notifyError(errorsCallback, commandId, -60002);
						return;
					}

					ContentValues values = new ContentValues();
					values.put("dev_nickname", dev_nickname);
					values.put("dev_uid", dev_uid);
					values.put("dev_pwd", dev_pwd);
					values.put("dev_ap_ssid", dev_ap_ssid);
					values.put("dev_ap_pwd", dev_ap_pwd);

					db.insertOrThrow(TABLE_NAME, null, values);

					db.close();

					// The interval is stored only after the insert succeeds, so a failed insert
					// leaves no preference entry.
					prefs.edit().putInt(dev_uid, dev_push_interval).commit();

					notifyError(errorsCallback, commandId, 0);
				} catch(Exception ex) {
					Log.i(logTag, ex.getMessage());
					notifyError(errorsCallback, commandId, -60001);
				}
			}
		});

		thread.start();
	}

	private void addRemoteDevice(
			final String dev_uid, final String dev_pwd,
			final String dev_nickname, final int dev_push_interval,
			final String dev_ap_ssid, final String dev_ap_pwd,
			final int commandId, final ErrorsCallback errorsCallback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Token failures are mapped the same way as in loadRemoteDevices, but through the
				// error callback.
				String token = fetchToken();
				if(token == null) {
					notifyError(errorsCallback, commandId, -50006);
					return;
				}

				if(token.equals(errorNoNetwork)) {
					notifyError(errorsCallback, commandId, -50002);
					return;
				}

				if(token.equals(errorGeneric)) {
					notifyError(errorsCallback, commandId, -50001);
					return;
				}


				String responseData = null;

				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(serverUrl + addDevicePath);

					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair(jsonUidKey, dev_uid));
					nvps.add(new BasicNameValuePair(jsonAccountKey, defaultAccount));
					nvps.add(new BasicNameValuePair(jsonPasswordKey, dev_pwd));
					nvps.add(new BasicNameValuePair(jsonNicknameKey, dev_nickname));
					nvps.add(new BasicNameValuePair(jsonChannelKey, defaultChannel));
					nvps.add(new BasicNameValuePair(jsonApSsidKey, dev_ap_ssid));
					nvps.add(new BasicNameValuePair(jsonApPasswordKey, dev_ap_pwd));

					// The request body is URL-encoded form data in UTF-8, not JSON.
					httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					httpPost.addHeader(authHeaderName, authPrefix + token);

					HttpResponse httpResponse = httpClient.execute(httpPost);

					HttpEntity entity = httpResponse.getEntity();
					responseData = EntityUtils.toString(entity, "UTF-8");
				} catch(UnknownHostException e1) {
					e1.printStackTrace();
					notifyError(errorsCallback, commandId, -50002);
					return;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				Log.i(apiLogTag, responseData);

				if(responseData == null) {
					notifyError(errorsCallback, commandId, -50001);
					return;
				}


				try {
					JSONObject json = new JSONObject(responseData);

					// The push interval is saved locally only when the server reports success.
					if(json.getInt(jsonCodeKey) == codeSuccess) {
						prefs.edit().putInt(dev_uid, dev_push_interval).commit();
						notifyError(errorsCallback, commandId, 0);
					} else if(json.getInt(jsonCodeKey) == codeRejected) {
						notifyError(errorsCallback, commandId, -50010);
					} else if(json.getInt(jsonCodeKey) == codeConflict) {
						notifyError(errorsCallback, commandId, -50011);
					} else if(json.getInt(jsonCodeKey) == codeQuotaExceeded) {
						notifyError(errorsCallback, commandId, -50012);
					} else if(json.getInt(jsonCodeKey) == codeDuplicate) {
						notifyError(errorsCallback, commandId, -50013);
					} else {
						notifyError(errorsCallback, commandId, -50001);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					notifyError(errorsCallback, commandId, -50001);
				}
			}
		});

		thread.start();
	}


	//</editor-fold>


	//<editor-fold desc="Update">


	private void updateLocalNickname(
			final DevInfo devInfo, final String newDevNickname,
			final int commandId, final ErrorsCallback errorsCallback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SQLiteDatabase db = dbHelper.getWritableDatabase();

					ContentValues values = new ContentValues();
					values.put("dev_nickname", newDevNickname);

					// If no row has this UID, the table is unchanged, but devInfo is still updated
					// and the callback still gets 0.
					db.update(TABLE_NAME, values, "dev_uid = ?", new String[] { devInfo.getDevUID() });

					db.close();

					devInfo.setDevNickname(newDevNickname);

					notifyError(errorsCallback, commandId, 0);
				} catch(Exception ex) {
					Log.i(logTag, ex.getMessage());
					notifyError(errorsCallback, commandId, -60001);
				}
			}
		});

		thread.start();
	}

	private void updateRemoteDevice(
			final DevInfo devInfo,
			final String newDevNickname, final String newDevColorTag,
			final int commandId, final ErrorsCallback errorsCallback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String token = fetchToken();
				if(token == null) {
					notifyError(errorsCallback, commandId, -50006);
					return;
				}

				if(token.equals(errorNoNetwork)) {
					notifyError(errorsCallback, commandId, -50002);
					return;
				}

				if(token.equals(errorGeneric)) {
					notifyError(errorsCallback, commandId, -50001);
					return;
				}

				// Records whether the color tag was actually sent, so devInfo is only given a tag
				// the server received.
				boolean isColorTagAvailable = false;

				String responseData = null;

				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPut httpPut = new HttpPut(serverUrl + updateDevicePath +
							devInfo.getDevUID() + "/");

					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair(jsonNicknameKey, newDevNickname));

					// The color tag is only sent when it parses as a color
					try {
						if(newDevColorTag != null) {
							// Color.parseColor throws IllegalArgumentException for text it cannot
							// read, such as "#12". The exception skips the add, so the request
							// goes out with only the nickname.
							Color.parseColor(newDevColorTag);
							nvps.add(new BasicNameValuePair(jsonColorTagKey, newDevColorTag));

							isColorTagAvailable = true;
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}


					httpPut.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					httpPut.addHeader(authHeaderName, authPrefix + token);

					HttpResponse httpResponse = httpClient.execute(httpPut);

					HttpEntity entity = httpResponse.getEntity();
					responseData = EntityUtils.toString(entity, "UTF-8");
				} catch(UnknownHostException e1) {
					e1.printStackTrace();
					notifyError(errorsCallback, commandId, -50002);
					return;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				Log.i(apiLogTag, responseData);

				if(responseData == null) {
					notifyError(errorsCallback, commandId, -50001);
					return;
				}


				try {
					JSONObject json = new JSONObject(responseData);

					if(json.getInt(jsonCodeKey) == codeSuccess) {
						// devInfo is changed only on a success code; any failure leaves the
						// caller's object as it was.
						devInfo.setDevNickname(newDevNickname);

						if(isColorTagAvailable) {
							devInfo.setDevColorTag(newDevColorTag);
						}

						notifyError(errorsCallback, commandId, 0);
					} else if(json.getInt(jsonCodeKey) == codeGeneric) {
						notifyError(errorsCallback, commandId, -50010);
					} else if(json.getInt(jsonCodeKey) == codeNoPermission) {
						notifyError(errorsCallback, commandId, -50014);
					} else {
						notifyError(errorsCallback, commandId, -50001);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					notifyError(errorsCallback, commandId, -50001);
				}
			}
		});

		thread.start();
	}


	private void updateLocalPassword(
			final DevInfo devInfo, final String newDevPwd,
			final int commandId, final ErrorsCallback errorsCallback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SQLiteDatabase db = dbHelper.getWritableDatabase();

					ContentValues values = new ContentValues();
					values.put("dev_pwd", newDevPwd);

					// As with the nickname, a UID with no matching row still reports 0 and updates
					// devInfo.
					db.update(TABLE_NAME, values, "dev_uid = ?", new String[] { devInfo.getDevUID() });

					db.close();

					// The in-memory password is changed only after the database write returns
					// without throwing.
					devInfo.setDevPwd(newDevPwd);

					notifyError(errorsCallback, commandId, 0);
				} catch(Exception ex) {
					Log.i(logTag, ex.getMessage());
					notifyError(errorsCallback, commandId, -60001);
				}
			}
		});

		thread.start();
	}


	private void updateLocalApSsid(
			final DevInfo devInfo, final String newDevApSsid,
			final int commandId, final ErrorsCallback errorsCallback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SQLiteDatabase db = dbHelper.getWritableDatabase();

					ContentValues values = new ContentValues();
					values.put("dev_ap_ssid", newDevApSsid);

					// The SSID column is matched by UID, so only that device's row changes.
					db.update(TABLE_NAME, values, "dev_uid = ?", new String[] { devInfo.getDevUID() });

					db.close();

					devInfo.setDevApSSID(newDevApSsid);

					notifyError(errorsCallback, commandId, 0);
				} catch(Exception ex) {
					Log.i(logTag, ex.getMessage());
					notifyError(errorsCallback, commandId, -60001);
				}
			}
		});

		thread.start();
	}


	private void updateLocalApPassword(
			final DevInfo devInfo, final String newDevApPwd,
			final int commandId, final ErrorsCallback errorsCallback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SQLiteDatabase db = dbHelper.getWritableDatabase();

					ContentValues values = new ContentValues();
					values.put("dev_ap_pwd", newDevApPwd);

					db.update(TABLE_NAME, values, "dev_uid = ?", new String[] { devInfo.getDevUID() });

					db.close();

					// The in-memory AP password follows the stored value only once the update has
					// returned.
					devInfo.setDevApPassword(newDevApPwd);

					notifyError(errorsCallback, commandId, 0);
				} catch(Exception ex) {
					Log.i(logTag, ex.getMessage());
					notifyError(errorsCallback, commandId, -60001);
				}
			}
		});

		thread.start();
	}


	//</editor-fold>


	//<editor-fold desc="Remove">


	public void clearFromLocal(final int commandId,
								  final ErrorsCallback errorsCallback) {
		// Deletes every row but leaves the push intervals in SharedPreferences, so re-added UIDs
		// find their old value until it is overwritten.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.delete(TABLE_NAME, null, null);
					db.close();

					notifyError(errorsCallback, commandId, 0);
				} catch(Exception ex) {
					Log.i(logTag, ex.getMessage());
					notifyError(errorsCallback, commandId, -60001);
				}
			}
		});

		thread.start();
	}


	private void removeLocalDevice(
			final DevInfo devInfo,
			final int commandId, final ErrorsCallback errorsCallback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SQLiteDatabase db = dbHelper.getWritableDatabase();

					// Deleting an absent UID removes nothing and still reports 0; the push
					// interval for the UID stays in preferences.
					db.delete(TABLE_NAME, "dev_uid = ?", new String[] { devInfo.getDevUID() });

					db.close();

					notifyError(errorsCallback, commandId, 0);
				} catch(Exception ex) {
					Log.i(logTag, ex.getMessage());
					notifyError(errorsCallback, commandId, -60001);
				}
			}
		});

		thread.start();
	}

	private void removeRemoteDevice(
			final DevInfo devInfo,
			final int commandId, final ErrorsCallback errorsCallback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String token = fetchToken();
				if(token == null) {
					notifyError(errorsCallback, commandId, -50006);
					return;
				}

				if(token.equals(errorNoNetwork)) {
					notifyError(errorsCallback, commandId, -50002);
					return;
				}

				if(token.equals(errorGeneric)) {
					notifyError(errorsCallback, commandId, -50001);
					return;
				}


				String responseData = null;

				try {
					HttpClient httpClient = new DefaultHttpClient();
					// The UID goes into the path, followed by a trailing "/"; the request has no
					// body.
					HttpDelete httpDelete = new HttpDelete(serverUrl + myDevicePath +
							devInfo.getDevUID() + "/");

					httpDelete.addHeader(authHeaderName, authPrefix + token);

					HttpResponse httpResponse = httpClient.execute(httpDelete);

					HttpEntity entity = httpResponse.getEntity();
					responseData = EntityUtils.toString(entity, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Every I/O failure here leaves responseData null, which is reported as -50001
				// below.
				Log.i(apiLogTag, responseData);

				if(responseData == null) {
					notifyError(errorsCallback, commandId, -50001);
					return;
				}


				try {
					JSONObject json = new JSONObject(responseData);

					// Code -7 maps to -50015, a permission failure to -50014 and a failed delete
					// to -50016; anything else gives -50001.
					if(json.getInt(jsonCodeKey) == codeSuccess) {
						notifyError(errorsCallback, commandId, 0);
					} else if(json.getInt(jsonCodeKey) == codeQuotaExceeded) {
						notifyError(errorsCallback, commandId, -50015);
					} else if(json.getInt(jsonCodeKey) == codeNoPermission) {
						notifyError(errorsCallback, commandId, -50014);
					} else if(json.getInt(jsonCodeKey) == codeDeleteFailed) {
						notifyError(errorsCallback, commandId, -50016);
					} else {
						notifyError(errorsCallback, commandId, -50001);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					notifyError(errorsCallback, commandId, -50001);
				}
			}
		});

		thread.start();
	}


	//</editor-fold>


	//<editor-fold desc="Misc">


	private void notifyDevList(
			final DevInfoManagerCallback devListCallback, final int errCode,
			final ArrayList<DevInfo> devList) {
		// Each result is delivered on its own new thread, so the callback never runs on the
		// caller's or the worker's thread. Results of separate operations can arrive in any order.
		// A null callback drops the result.
		if(devListCallback != null) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					devListCallback.getDevList(errCode, devList);
				}
			});

			thread.start();
		}
	}

	/**
	 * Also carries success, as code 0, with the commandId the caller passed, so callers can match
	 * replies to requests.
	 */
	private void notifyError(
			final ErrorsCallback errorsCallback,
			final int commandId, final int errCode) {
		if(errorsCallback != null) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					errorsCallback.getErrors(commandId, errCode);
				}
			});

			thread.start();
		}
	}

	// Returns the JWT token, null when none was issued, or one of the error markers
	private String fetchToken() {
		String token = null;

		try {
			HttpClient httpClient = new DefaultHttpClient();
			// Sends the stored email and password as a URL-encoded form to the token endpoint on
			// each call; no token is cached between operations.
			HttpPost httpPost = new HttpPost(serverUrl + tokenAuthPath);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair(jsonEmailKey, email));
			nvps.add(new BasicNameValuePair(jsonPasswordKey, password));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);

			// Any non-200 status leaves token null, which callers report as -50006.
			if(httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseData = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

				try {
					// A 200 body that is not JSON or has no "token" key also leaves token null, so
					// it is reported as -50006 rather than as a generic error.
					JSONObject json = new JSONObject(responseData);
					token = json.getString(jsonTokenKey);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			// This catch has to come before the general one, because UnknownHostException would
			// otherwise be caught there and reported as generic.
			token = errorNoNetwork;
		} catch (Exception e) {
			e.printStackTrace();
			token = errorGeneric;
		}

		return token;
	}


	//</editor-fold>
}
