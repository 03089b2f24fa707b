package com.tutk.kalaymodule.error;

/**
 * Error codes grouped by range: -10xxx field validation, -20xxx Wi-Fi setup, -30xxx device
 * connection, -40xxx device command replies, -50xxx server, -60xxx local environment, -80xxx OTA.
 * Success is 0 and every error is negative, so callers can test err < 0 for failure. Numbering
 * within a range has gaps. No constant here uses -80003, or -30002 to -30005, so code that maps
 * numbers to names must allow values with no name. Because these are compile-time constants, code
 * built against them holds the numbers themselves. Renumbering an existing code breaks callers
 * that were not rebuilt, so new codes belong in unused slots inside the matching range.
 */
@Deprecated
public class Errors {

    //success
    @Deprecated
    public static final int SUCCESS = 0;                                            //Success

    //OTA error
    @Deprecated
    public static final int ERR_OTA_RECV_TIMEOUT = -80000;                          //receive time out
    /**
     * OTA codes run from -80000 up to -80013. Their order does not follow the steps of an update.
     */
    @Deprecated
    public static final int ERR_OTA_RECV = -80001;                                  //receive failed
    @Deprecated
    public static final int ERR_OTA_CONNECT = -80002;                               //connect failed
    @Deprecated
    public static final int ERR_OTA_RESOLVE_DNS = -80004;                           //resolve DNS failed
    @Deprecated
    public static final int ERR_OTA_OPEN_SOCKET = -80005;                           //open socket failed
    @Deprecated
    public static final int ERR_OTA_CREATE_THREAD = -80006;                         //create thread failed
    @Deprecated
    public static final int ERR_OTA_MALLOC = -80007;                                //allocate memory failed
    @Deprecated
    public static final int ERR_OTA_IN_PROGRESS = -80008;                           //OTA is working
    @Deprecated
    public static final int ERR_OTA_NO_STORAGE = -80009;                            //Target storage does not exist
    @Deprecated
    public static final int ERR_OTA_DOWNLOAD_FALIED = -80010;                       //Download failed
    @Deprecated
    public static final int ERR_OTA_SIZE_ERROR = -80011;                            //Size mismatch
    @Deprecated
    public static final int ERR_OTA_CHECKSUM_ERROR = -80012;                        //CRC error
    @Deprecated
    public static final int ERR_OTA_NOT_ENOUGH_SPACE = -80013;                      //storage is not enough

    //OOB error
    @Deprecated
    public static final int ERR_WIFI_CAN_NOT_FIND_SSID = -20001;
    @Deprecated
    public static final int ERR_WIFI_WRONG_PWD = -20002;
    @Deprecated
    public static final int ERR_WIFI_ADMIN = -20003;
    @Deprecated
    public static final int ERR_WIFI_TIMEOUT = -20004;

    //Device error
    @Deprecated
    public static final int ERR_DEV_WRONG_PWD = -30001;                             //Wrong password
    @Deprecated
    public static final int ERR_DEV_IOTC_ERR = -30006;                              //IOTC error
    @Deprecated
    public static final int ERR_DEV_NO_CONNECTION = -30007;                         //No connection
    @Deprecated
    public static final int ERR_DEV_CLIENT_ERR = -30008;                            //Client not start
    @Deprecated
    public static final int ERR_DEV_NOT_SUPPORT = -30009;                           //AV client not support
    @Deprecated
    public static final int ERR_DEV_WRONG_CHANNEL = -30010;                         //Wrong channel

    //Data error
    @Deprecated
    public static final int ERR_FIELD_CONTEXT = -10001;                             //null context
    @Deprecated
    public static final int ERR_FIELD_DEV_UID = -10002;                             //invalid device UID
    @Deprecated
    public static final int ERR_FIELD_DEV_PWD = -10003;                             //invalid device password
    @Deprecated
    public static final int ERR_FIELD_DEV_NEW_PWD = -10004;                         //new device password can't match old one
    @Deprecated
    public static final int ERR_FIELD_DEV_OLD_PWD = -10005;                         //old password mismatched
    @Deprecated
    public static final int ERR_FIELD_SSID = -10006;                                //invalid SSID
    @Deprecated
    public static final int ERR_FIELD_USR = -10007;                                 //invalid username
    @Deprecated
    public static final int ERR_FIELD_USR_PWD = -10008;                             //invalid user password
    @Deprecated
    public static final int ERR_FIELD_USR_NEW_PWD = -10009;                         //new user password can't match old one
    @Deprecated
    public static final int ERR_FIELD_USR_OLD_PWD = -10010;                         //old password mismatched
    @Deprecated
    public static final int ERR_FIELD_SERV_URL = -10011;                            //invalid server URL
    @Deprecated
    public static final int ERR_FIELD_WEB_URL = -10012;                             //invalid web URL
    /**
     * Used when the device info list argument is null.
     */
    @Deprecated
    public static final int ERR_FIELD_DEVINF = -10013;                              //null list
    @Deprecated
    public static final int ERR_FIELD_INTERVAL = -10014;                            //invalid interval
    @Deprecated
    public static final int ERR_FIELD_REC_MODE = -10015;                            //invalid recording method
    @Deprecated
    public static final int ERR_FIELD_PTZ_CONTROL = -10016;                         //invalid ptz control
    @Deprecated
    public static final int ERR_FIELD_ENV_MODE = -10017;                            //invalid environment mode
    @Deprecated
    public static final int ERR_FIELD_VIDEO_MODE = -10018;                          //invalid video mode
    @Deprecated
    public static final int ERR_FIELD_PRESET_POSITION = -10019;                     //invalid preset position
    @Deprecated
    public static final int ERR_FIELD_CRUISE_MODE = -10020;                         //invalid cruise mode
    @Deprecated
    public static final int ERR_FIELD_BRIGHTNESS = -10021;                          //invalid brightness
    @Deprecated
    public static final int ERR_FIELD_CONTRAST = -10022;                            //invalid contrast
    @Deprecated
    public static final int ERR_FIELD_QUALITY = -10023;                             //invalid quality
    @Deprecated
    public static final int ERR_FIELD_SENS = -10024;                                //invalid sensitivity
    @Deprecated
    public static final int ERR_FIELD_AP_MODE = -10025;                             //invalid AP mode
    @Deprecated
    public static final int ERR_FIELD_ENC_TYPE = -10026;                            //invalid encrypted type
    @Deprecated
    public static final int ERR_FIELD_SCREEN = -10027;                              //invalid screen number
    @Deprecated
    public static final int ERR_FIELD_EVENT = -10028;                               //invalid event
    @Deprecated
    public static final int ERR_FIELD_CMD_DATA = -10029;                            //invalid command data
    @Deprecated
    public static final int ERR_FIELD_DEV_AP = -10030;                              //invalid device Access Point mode
    @Deprecated
    public static final int ERR_FIELD_SHARE_FILES = -10031;                         //invalid File path
    @Deprecated
    public static final int ERR_FIELD_SHARE_TYPE = -10032;                          //invalid share type
    @Deprecated
    public static final int ERR_FIELD_PLATFORM = -10033;                            //invalid platform type
    @Deprecated
    public static final int ERR_FIELD_SENDER = -10034;                              //invalid sender
    @Deprecated
    public static final int ERR_FIELD_USR_NICKNAME = -10035;                        //invalid user nickname
    @Deprecated
    public static final int ERR_FIELD_FILE_PATH = -10036;                           //invalid file path
    @Deprecated
    public static final int ERR_FIELD_PLAYBACK_OFFSET = -10037;                     //invalid playback offset
    /**
     * This code sits among the field codes yet reports a timeout, not a bad argument. Match it by
     * value, not by range.
     */
    @Deprecated
    public static final int ERR_PLAYBACK_TIMEOUT = -10038;                          //playback timed out

    //Server error
    @Deprecated
    public static final int ERR_SERVER = -50001;                                    //Server error
    @Deprecated
    public static final int ERR_SERVER_NO_CONNECTION = -50002;                      //Failed to connect to server
    @Deprecated
    public static final int ERR_SERVER_WRONG_USR_PWD = -50003;                      //Wrong password for this account
    @Deprecated
    public static final int ERR_SERVER_USR_INACTIVE = -50004;                       //Account not activated
    @Deprecated
    public static final int ERR_SERVER_NOT_FOUND_USR = -50005;                      //Account does not exist
    @Deprecated
    public static final int ERR_SERVER_CANT_GET_TOKEN = -50006;                     //Failed to get token from server
    @Deprecated
    public static final int ERR_SERVER_ILLEGAL_PWD = -50007;                        //Password can't match its rule
    @Deprecated
    public static final int ERR_SERVER_USR_EXISTED = -50008;                        //Account exists
    @Deprecated
    public static final int ERR_SERVER_TYPE_ERR = -50009;                           //Not match with server type
    /**
     * Covers both a UID the server does not know and one in a bad format; the code alone cannot
     * tell them apart.
     */
    @Deprecated
    public static final int ERR_SERVER_UID_INVALID = -50010;                        //UID does not exist or wrong format
    /**
     * Not the same as ERR_DB_UID_DUPLICATE (-60002). This one comes from the server, that one from
     * the local database.
     */
    @Deprecated
    public static final int ERR_SERVER_UID_DUPLICATE = -50011;                      //UID exists
    @Deprecated
    public static final int ERR_SERVER_UID_NO_CONNECTION = -50012;                  //Failed to connect to UID server
    @Deprecated
    public static final int ERR_SERVER_DATA_ERR = -50013;                           //Data format error
    @Deprecated
    public static final int ERR_SERVER_NO_PERMISSION = -50014;                      //No permission
    @Deprecated
    public static final int ERR_SERVER_DB_NO_CONNECTION = -50015;                   //Database is not connected
    @Deprecated
    public static final int ERR_SERVER_INFSTR_ERR = -50016;                         //Wrong infostring
    @Deprecated
    public static final int ERR_SERVER_PLAYBACK_ERR = -50017;                       //Wrong playback info
    @Deprecated
    public static final int ERR_SERVER_CONTRACT_DB_ERR = -50018;                    //Error in contract DB
    @Deprecated
    public static final int ERR_SERVER_CONTRACT_GET_CATEGORY_FAILED = -50019;       //Error in getting category info
    @Deprecated
    public static final int ERR_SERVER_NOT_FOUND_SHARING = -50020;                  //Error in sharing file

    //Local environment error
    @Deprecated
    public static final int ERR_DB_ERR = -60001;                                    //database error
    @Deprecated
    public static final int ERR_DB_UID_DUPLICATE = -60002;                          //UID exists
    @Deprecated
    public static final int ERR_LANSEARCH = -60003;                                 //LAN search failed
    /**
     * Another user holds the playback session; compare ERR_CMD_PLAYBACK_SOMEONE_USING (-40016)
     * from the device command path.
     */
    @Deprecated
    public static final int ERR_PLAYBACK_STATUS = -60004;                           //Device is playing back file with another user
    @Deprecated
    public static final int ERR_CLOUD_EVENT_NO_CONTRACT = -60005;                   //Device have no contract with cloud
    @Deprecated
    public static final int ERR_CONTRACT_INVALID = -60006;                          //Cloud status invalid
    @Deprecated
    public static final int ERR_DOWNLOAD_FAILED = -60007;                           //Download failed
    @Deprecated
    public static final int ERR_DEVICE_LOGIN_FAILED = -60008;                       //Login failed

    //Device command response error

    @Deprecated
    public static final int ERR_CMD_LISTWIFI = -40001;                              //Fail in getting SSID list
    @Deprecated
    public static final int ERR_CMD_CHANGE_PWD_FAILED = -40002;                     //Fail in resetting password
    @Deprecated
    public static final int ERR_CMD_FORMAT_CARD_FAILED = -40003;                    //Fail in formatting the storage card
    @Deprecated
    public static final int ERR_CMD_SET_REC_MODE_FAILED = -40004;                   //Fail in setting up recording mode
    @Deprecated
    public static final int ERR_CMD_SET_ENV_MODE_FAILED = -40005;                   //Fail in setting up environment mode
    @Deprecated
    public static final int ERR_CMD_SET_VIDEO_MODE_FAILED = -40006;                 //Fail in setting up video mode
    @Deprecated
    public static final int ERR_CMD_SET_PRESET_FAILED = -40007;                     //Fail in setting up preset position
    @Deprecated
    public static final int ERR_CMD_SET_BRIGHTNESS_FAILED = -40008;                 //Fail in setting up brightness
    /**
     * The declaration spans several lines but is a single constant with the value -40009.
     */
    @Deprecated
    public static final int 

    ERR_CMD_SET_CONTRAST_FAILED = -40009;                //Fail in setting up contrast
    @Deprecated
    public static final int ERR_CMD_SET_QUALITY_FAILED = -40010;                    //Fail in setting up quality
    @Deprecated
    public static final int ERR_CMD_SET_SENS_FAILED = -40011;                       //Fail in setting up sensitivity
    @Deprecated
    public static final int ERR_CMD_SET_WIFI_FAILED = -40012;                       //Fail in setting up wifi
    @Deprecated
    public static final int ERR_CMD_PLAYBACK_ILLEGAL = -40013;                      //Not playable file
    @Deprecated
    public static final int ERR_CMD_UPGRADE_FW_FAILED = -40014;                     //Fail in upgrading firmware
    /**
     * Formatting is refused while the device is recording.
     */
    @Deprecated
    public static final int ERR_CMD_ON_RECORDING_FORMAT_CARD_FAILED = -40015;      //Device is recording
    @Deprecated
    public static final int ERR_CMD_PLAYBACK_SOMEONE_USING = -40016;                //Device is using playback channel
    /**
     * No acknowledgement from the device. Unlike the other -40xxx codes, it does not mean the
     * device reported a failure.
     */
    @Deprecated
    public static final int ERR_CMD_TIMEOUT = -40017;                               //There is no acknowledgement from device
}
