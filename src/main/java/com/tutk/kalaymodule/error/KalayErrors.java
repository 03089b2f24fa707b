/*
 * Maps the module's integer error codes to named enum constants and back. Each constant stores its
 * code, read through getValue, and getErrorType turns a raw int into the matching constant by
 * comparing it against each constant's code in declaration order, returning the first match or
 * null. The codes are grouped into bands by magnitude: 0 for success, then -10000 for input
 * checks, -20000 for Wi-Fi, -30000 for device connections, -40000 for SDK commands, -50000 for
 * server replies, -60000 for database and related errors, and -80000 for OTA.
 */
package com.tutk.kalaymodule.error;

/**
 * Declared codes are not unique: ServerNotFoundSharing and VSaaS_SpiConnectFailed both carry
 * -50020, so a lookup by code cannot tell them apart.
 */
public enum KalayErrors {
    // 0 成功
	Success(0),
	
	// -10000 輸入錯誤
	Field_Context(-10001),
	Field_NoLegalUid(-10002),
	Field_DevicePasswordNotEntered(-10003),
	Field_DeviceNewPassword(-10004),
	Field_DeviceOldPassword(-10005),
	Field_Ssid(-10006),
	Field_UserName(-10007),
	Field_UserPassword(-10008),
	Field_UserNewPassword(-10009),
	Field_UserOldPassword(-10010),
	Field_UserServerUrl(-10011),
	Field_UserWebUrl(-10012),
	Field_UserDeviceInfo(-10013),
	Field_Interval(-10014),
	Field_RecordMode(-10015),
	Field_PtzControl(-10016),
	Field_EnvMode(-10017),
	Field_VideoMode(-10018),
	Field_PresetPosition(-10019),
	Field_CruiseMode(-10020),
	Field_Brightness(-10021),
	Field_Contrast(-10022),
	Field_Quality(-10023),
	Field_Sensitivity(-10024),
	Field_ApMode(-10025),
	Field_EncodeType(-10026),
	Field_Screen(-10027),
	Field_Event(-10028),
	Field_CommandData(-10029),
	Field_DeviceAp(-10030),
	Field_ShareFiles(-10031),
	Field_ShareType(-10032),
	Field_Platform(-10033),
	Field_Sender(-10034),
	Field_UserNickName(-10035),
	Field_FilePath(-10036),
	Field_PlaybackOffset(-10037),
	Field_PlaybackTimeout(-10038),
    Field_DeviceNameNotEntered(-10039),
    Field_ExistedDevice(-10040),
    Field_DeviceFull(-10041),
    Field_ConnectionServiceNotReady(-10042),
    Field_NotQRCodeImage(-10043),
    Field_DeviceNewPwdSameToOld(-10044),
    Field_DeviceNewPwdNotSameToConfirmPwd(-10045),
    Field_DevicePwdNotStrong(-10046),
    Field_DevicePwdVerificationFailed(-10047),
    Field_DevicePwdChangeFailed(-10048),

	// -20000 Wi-Fi環境
	Wifi_CanNotFindSsid(-20001),
	Wifi_IncorrectPassword(-20002),
	Wifi_Admin(-20003),
	Wifi_Timeout(-20004),

	// -30000 設備連線
	Device_IncorrectPassword(-30001),
    Device_IotcError(-30006),
	Device_NoConnection(-30007),
	Device_ClientError(-30008),
	Device_NotSupport(-30009),
	Device_UnavailableChannel(-30010),
	Device_ConnectFailed(-30012),
	Device_UnknowDevice(-30013),

	// -40000 SDK相關操作
	Command_ListWifi(-40001),
	Command_PasswordFailed(-40002),
	Command_FormatSdCardFailed(-40003),
	Command_SetRecordModeFailed(-40004),
	Command_SetEnvModeFailed(-40005),
	Command_SetVideoModeFailed(-40006),
	Command_SetPresetFailed(-40007),
	Command_SetBrightnessFailed(-40008),
	Command_SetContrastFailed(-40009),
	Command_SetQualityFailed(-40010),
	Command_SetSensFailed(-40011),
	Command_SetWifiFailed(-40012),
	Command_PlaybackIllegal(-40013),
	Command_UpgradeFwFailed(-40014),
    Command_NoRecordingFormatSdCardFailed(-40015),
    Command_PlaybackSomeoneUsing(-40016),
    Command_Timeout(-40017),

	// -50000 VSaaS 服務端回傳錯誤
	VSaaS_OtherError(-50001),
	VSaaS_UnavailableNetwork(-50002),
	VSaaS_IncorrectAccountOrPassword(-50003),
	VSaaS_InactiveUser(-50004),
	VSaaS_UnavailableAccount(-50005),
	VSaaS_ExceptionAuthentication(-50006),
	VSaaS_InvalidUserPassword(-50007),
	VSaaS_ExistedAccount(-50008),
	VSaaS_TypeError(-50009),
	VSaaS_InvalidUid(-50010),
	VSaaS_DuplicateDevice(-50011),
	VSaaS_DeviceConnectFailed(-50012),
	VSaaS_DataError(-50013),
	VSaaS_NoPermission(-50014),
	VSaaS_ExceptionDBServer(-50015),
	VSaaS_InfrastructureError(-50016),
	VSaaS_ExceptionCloudServer(-50017),
	VSaaS_ContractDbError(-50018),
	VSaaS_ContractGetCategoryFailed(-50019),
	/**
	 * ServerNotFoundSharing below also has -50020. This constant's branch in getErrorType comes
	 * first, so getErrorType(-50020) returns VSaaS_SpiConnectFailed.
	 */
	VSaaS_SpiConnectFailed(-50020),
	VSaaS_Timeout(-50021),
	VSaaS_IncorrectDevicePassword(-50022),

    // Database 錯誤
    Db_Error(-60001),
    Db_ExistedDevice(-60002),
    /**
     * LanSearch and PlaybackStatus take -60003 and -60004 in the same band as the database codes.
     */
    LanSearch(-60003),
    PlaybackStatus(-60004),

    CloudEventNoContract(-60005),
    InvalidContract(-60006),
    DownloadFailed(-60007),
    Device_LoginFailed(-60008),

    /**
     * This constant sits in the -60000 block but carries a -50000-band value. Because getErrorType
     * matches -50020 to VSaaS_SpiConnectFailed first, this constant can only be obtained by name,
     * not from a code.
     */
    ServerNotFoundSharing(-50020),
    // Ota Error Code
    Ota_RecvTimeout(-80000),
    Ota_RecvError(-80001),
    Ota_ConnectFailed(-80002),
    /**
     * The OTA band skips -80003, so getErrorType(-80003) returns null.
     */
    Ota_ResolveDnsFailed(-80004),
    Ota_OpenSocketFailed(-80005),
    Ota_CreateThreadFailed(-80006),
    Ota_MallocError(-80007),
    Ota_InProgress(-80008),
    Ota_NoStorage(-80009),
    Ota_DownloadFailed(-80010),
    Ota_SizeError(-80011),
    Ota_ChecksumError(-80012),
    Ota_NotEnoughSpace(-80013),
    /**
     * The lone semicolon closes the constant list so that the field, constructor and methods can
     * follow.
     */
    ;

	/**
	 * Holds the numeric code passed at declaration. It is assigned only in the constructor, so it
	 * stays fixed for each constant.
	 */
	private int value;

	/**
	 * Enum constructors are implicitly private, and this one runs once per constant during class
	 * initialization.
	 */
	KalayErrors(int value) {
		this.value = value;
	}

	/**
	 * Returns the raw code; for example, Wifi_Timeout.getValue() gives -20004, and getErrorType
	 * performs the reverse mapping.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Linear lookup from a raw code to its constant. Each branch compares nErr with one constant's
	 * getValue, so the order of the branches decides the result only where two constants share a
	 * value. Codes with no constant, including positive numbers and gaps such as -30002, fall
	 * through every branch and yield null. Callers must therefore check the result for null before
	 * using it, for example before calling getValue on it. In the worst case the method makes one
	 * comparison per constant before returning null.
	 */
	public static KalayErrors getErrorType(int nErr) {
		// Success is tested first, so 0 returns at once without scanning the other bands.
		if (nErr == Success.getValue()) {
			return Success;
		} else if (nErr == Field_Context.getValue()) {
			return Field_Context;
		} else if (nErr == Field_NoLegalUid.getValue()) {
			return Field_NoLegalUid;
		} else if (nErr == Field_DevicePasswordNotEntered.getValue()) {
			return Field_DevicePasswordNotEntered;
		} else if (nErr == Field_DeviceNewPassword.getValue()) {
			return Field_DeviceNewPassword;
		} else if (nErr == Field_DeviceOldPassword.getValue()) {
			return Field_DeviceOldPassword;
		} else if (nErr == Field_Ssid.getValue()) {
			return Field_Ssid;
		} else if (nErr == Field_UserName.getValue()) {
			return Field_UserName;
		} else if (nErr == Field_UserPassword.getValue()) {
			return Field_UserPassword;
		} else if (nErr == Field_UserNewPassword.getValue()) {
			return Field_UserNewPassword;
		} else if (nErr == Field_UserOldPassword.getValue()) {
			return Field_UserOldPassword;
		} else if (nErr == Field_UserServerUrl.getValue()) {
			return Field_UserServerUrl;
		} else if (nErr == Field_UserWebUrl.getValue()) {
			return Field_UserWebUrl;
		} else if (nErr == Field_UserDeviceInfo.getValue()) {
			return Field_UserDeviceInfo;
		} else if (nErr == Field_Interval.getValue()) {
			return Field_Interval;
		} else if (nErr == Field_RecordMode.getValue()) {
			return Field_RecordMode;
		} else if (nErr == Field_PtzControl.getValue()) {
			return Field_PtzControl;
		} else if (nErr == Field_EnvMode.getValue()) {
			return Field_EnvMode;
		} else if (nErr == Field_VideoMode.getValue()) {
			return Field_VideoMode;
		} else if (nErr == Field_PresetPosition.getValue()) {
			return Field_PresetPosition;
		} else if (nErr == Field_CruiseMode.getValue()) {
			return Field_CruiseMode;
		} else if (nErr == Field_Brightness.getValue()) {
			return Field_Brightness;
		} else if (nErr == Field_Contrast.getValue()) {
			return Field_Contrast;
		} else if (nErr == Field_Quality.getValue()) {
			return Field_Quality;
		} else if (nErr == Field_Sensitivity.getValue()) {
			return Field_Sensitivity;
		} else if (nErr == Field_ApMode.getValue()) {
			return Field_ApMode;
		} else if (nErr == Field_EncodeType.getValue()) {
			return Field_EncodeType;
		} else if (nErr == Field_Screen.getValue()) {
			return Field_Screen;
		} else if (nErr == Field_Event.getValue()) {
			return Field_Event;
		} else if (nErr == Field_CommandData.getValue()) {
			return Field_CommandData;
		} else if (nErr == Field_DeviceAp.getValue()) {
			return Field_DeviceAp;
		} else if (nErr == Field_ShareFiles.getValue()) {
			return Field_ShareFiles;
		} else if (nErr == Field_ShareType.getValue()) {
			return Field_ShareType;
		} else if (nErr == Field_Platform.getValue()) {
			return Field_Platform;
		} else if (nErr == Field_Sender.getValue()) {
			return Field_Sender;
		} else if (nErr == Field_UserNickName.getValue()) {
			return Field_UserNickName;
		} else if (nErr == Field_FilePath.getValue()) {
			return Field_FilePath;
		} else if (nErr == Field_PlaybackOffset.getValue()) {
			return Field_PlaybackOffset;
		} else if (nErr == Field_PlaybackTimeout.getValue()) {
			return Field_PlaybackTimeout;
		} else if (nErr == Field_DeviceNameNotEntered.getValue()) {
			return Field_DeviceNameNotEntered;
		} else if (nErr == Field_ExistedDevice.getValue()) {
			return Field_ExistedDevice;
		} else if (nErr == Field_DeviceFull.getValue()) {
			return Field_DeviceFull;
		} else if (nErr == Field_ConnectionServiceNotReady.getValue()) {
			return Field_ConnectionServiceNotReady;
		} else if (nErr == Field_NotQRCodeImage.getValue()) {
			return Field_NotQRCodeImage;
		} else if (nErr == Field_DeviceNewPwdSameToOld.getValue()) {
			return Field_DeviceNewPwdSameToOld;
		} else if (nErr == Field_DeviceNewPwdNotSameToConfirmPwd.getValue()) {
		    return Field_DeviceNewPwdNotSameToConfirmPwd;
        } else if (nErr == Field_DevicePwdNotStrong.getValue()) {
            return Field_DevicePwdNotStrong;
        } else if (nErr == Field_DevicePwdVerificationFailed.getValue()) {
            return Field_DevicePwdVerificationFailed;
        } else if (nErr == Field_DevicePwdChangeFailed.getValue()) {
            return Field_DevicePwdChangeFailed;
        } else if (nErr == Wifi_CanNotFindSsid.getValue()) {
			return Wifi_CanNotFindSsid;
		} else if (nErr == Wifi_IncorrectPassword.getValue()) {
			return Wifi_IncorrectPassword;
		} else if (nErr == Wifi_Admin.getValue()) {
			return Wifi_Admin;
		} else if (nErr == Wifi_Timeout.getValue()) {
			return Wifi_Timeout;
		} else if (nErr == Device_IncorrectPassword.getValue()) {
			return Device_IncorrectPassword;
		} else if (nErr == Device_IotcError.getValue()) {
			return Device_IotcError;
		} else if (nErr == Device_NoConnection.getValue()) {
			return Device_NoConnection;
		} else if (nErr == Device_ClientError.getValue()) {
			return Device_ClientError;
		} else if (nErr == Device_NotSupport.getValue()) {
			return Device_NotSupport;
		} else if (nErr == Device_UnavailableChannel.getValue()) {
            return Device_UnavailableChannel;
        } else if (nErr == Device_ConnectFailed.getValue()) {
            return Device_ConnectFailed;
        } else if (nErr == Device_UnknowDevice.getValue()) {
            return Device_UnknowDevice;
        } else if (nErr == Command_ListWifi.getValue()) {
            return Command_ListWifi;
        } else if (nErr == Command_PasswordFailed.getValue()) {
			return Command_PasswordFailed;
		} else if (nErr == Command_FormatSdCardFailed.getValue()) {
			return Command_FormatSdCardFailed;
		} else if (nErr == Command_SetRecordModeFailed.getValue()) {
			return Command_SetRecordModeFailed;
		} else if (nErr == Command_SetEnvModeFailed.getValue()) {
			return Command_SetEnvModeFailed;
		} else if (nErr == Command_SetVideoModeFailed.getValue()) {
			return Command_SetVideoModeFailed;
		} else if (nErr == Command_SetPresetFailed.getValue()) {
			return Command_SetPresetFailed;
		} else if (nErr == Command_SetBrightnessFailed.getValue()) {
			return Command_SetBrightnessFailed;
		} else if (nErr == Command_SetContrastFailed.getValue()) {
			return Command_SetContrastFailed;
		} else if (nErr == Command_SetQualityFailed.getValue()) {
			return Command_SetQualityFailed;
		} else if (nErr == Command_SetSensFailed.getValue()) {
			return Command_SetSensFailed;
		} else if (nErr == Command_SetWifiFailed.getValue()) {
			return Command_SetWifiFailed;
		} else if (nErr == Command_PlaybackIllegal.getValue()) {
			return Command_PlaybackIllegal;
		} else if (nErr == Command_UpgradeFwFailed.getValue()) {
			return Command_UpgradeFwFailed;
		} else if (nErr == Command_NoRecordingFormatSdCardFailed.getValue()) {
            return Command_NoRecordingFormatSdCardFailed;
        } else if (nErr == Command_PlaybackSomeoneUsing.getValue()) {
            return Command_PlaybackSomeoneUsing;
        } else if (nErr == Command_Timeout.getValue()) {
            return Command_Timeout;
        } else if (nErr == VSaaS_OtherError.getValue()) {
			return VSaaS_OtherError;
		} else if (nErr == VSaaS_UnavailableNetwork.getValue()) {
			return VSaaS_UnavailableNetwork;
		} else if (nErr == VSaaS_IncorrectAccountOrPassword.getValue()) {
			return VSaaS_IncorrectAccountOrPassword;
		} else if (nErr == VSaaS_InactiveUser.getValue()) {
			return VSaaS_InactiveUser;
		} else if (nErr == VSaaS_UnavailableAccount.getValue()) {
			return VSaaS_UnavailableAccount;
		} else if (nErr == VSaaS_ExceptionAuthentication.getValue()) {
			return VSaaS_ExceptionAuthentication;
		} else if (nErr == VSaaS_InvalidUserPassword.getValue()) {
			return VSaaS_InvalidUserPassword;
		} else if (nErr == VSaaS_ExistedAccount.getValue()) {
			return VSaaS_ExistedAccount;
		} else if (nErr == VSaaS_TypeError.getValue()) {
			return VSaaS_TypeError;
		} else if (nErr == VSaaS_InvalidUid.getValue()) {
			return VSaaS_InvalidUid;
		} else if (nErr == VSaaS_DuplicateDevice.getValue()) {
			return VSaaS_DuplicateDevice;
		} else if (nErr == VSaaS_DeviceConnectFailed.getValue()) {
			return VSaaS_DeviceConnectFailed;
		} else if (nErr == VSaaS_DataError.getValue()) {
			return VSaaS_DataError;
		} else if (nErr == VSaaS_NoPermission.getValue()) {
			return VSaaS_NoPermission;
		} else if (nErr == VSaaS_ExceptionDBServer.getValue()) {
			return VSaaS_ExceptionDBServer;
		} else if (nErr == VSaaS_InfrastructureError.getValue()) {
			return VSaaS_InfrastructureError;
		} else if (nErr == VSaaS_ExceptionCloudServer.getValue()) {
			return VSaaS_ExceptionCloudServer;
		} else if (nErr == VSaaS_ContractDbError.getValue()) {
			return VSaaS_ContractDbError;
		} else if (nErr == VSaaS_ContractGetCategoryFailed.getValue()) {
			return VSaaS_ContractGetCategoryFailed;
		} else if (nErr == VSaaS_SpiConnectFailed.getValue()) {
			return VSaaS_SpiConnectFailed;
        } else if (nErr == VSaaS_Timeout.getValue()) {
            return VSaaS_Timeout;
        } else if (nErr == VSaaS_IncorrectDevicePassword.getValue()) {
            return VSaaS_IncorrectDevicePassword;
		} else if (nErr == Db_Error.getValue()) {
			return Db_Error;
		} else if (nErr == Db_ExistedDevice.getValue()) {
			return Db_ExistedDevice;
		} else if (nErr == LanSearch.getValue()) {
            return  LanSearch;
        } else if (nErr == PlaybackStatus.getValue()) {
            return PlaybackStatus;
        } else if (nErr == CloudEventNoContract.getValue()) {
			return  CloudEventNoContract;
		} else if (nErr == InvalidContract.getValue()) {
			return InvalidContract;
		} else if (nErr == DownloadFailed.getValue()) {
		    return DownloadFailed;
		} else if (nErr == Device_LoginFailed.getValue()) {
		    return Device_LoginFailed;
		} else if (nErr == ServerNotFoundSharing.getValue()) {
		    return ServerNotFoundSharing;
		} else if (nErr == Ota_RecvTimeout.getValue()) {
            return Ota_RecvTimeout;
        } else if (nErr == Ota_RecvError.getValue()) {
            return Ota_RecvError;
        } else if (nErr == Ota_ConnectFailed.getValue()) {
            return Ota_ConnectFailed;
        } else if (nErr == Ota_ResolveDnsFailed.getValue()) {
            return Ota_ResolveDnsFailed;
        } else if (nErr == Ota_OpenSocketFailed.getValue()) {
            return Ota_OpenSocketFailed;
        } else if (nErr == Ota_CreateThreadFailed.getValue()) {
            return Ota_CreateThreadFailed;
        } else if (nErr == Ota_MallocError.getValue()) {
            return Ota_MallocError;
        } else if (nErr == Ota_InProgress.getValue()) {
            return Ota_InProgress;
        } else if (nErr == Ota_NoStorage.getValue()) {
            return Ota_NoStorage;
        } else if (nErr == Ota_DownloadFailed.getValue()) {
            return Ota_DownloadFailed;
        } else if (nErr == Ota_SizeError.getValue()) {
            return Ota_SizeError;
        } else if (nErr == Ota_ChecksumError.getValue()) {
            return Ota_ChecksumError;
        } else if (nErr == Ota_NotEnoughSpace.getValue()) {
            return Ota_NotEnoughSpace;
        }

        // Fallback for any code with no matching constant, for example 5, -10049 or -80003.
        return null;
	}

}
