/*
 * Holds shared string constants for the cloud HTTP layer: path prefixes for the authorization and
 * device management APIs, OAuth form parameter names and values, header names and values, and keys
 * used when building device, event and contract requests. Being const val, each one is inlined at
 * compile time. Only AM_REQUEST_STATE is computed at runtime.
 */
package com.tutk.cloud.http

import java.util.UUID

object Config {
    const val AUTHORIZATION_AUTHENTICATION_VERSION = "/aa/api/v1"

    /**
     * The plain device management prefixes have no leading slash, while the VMS ones start with
     * one, so whatever joins them to a base URL has to supply or accept the separator to match.
     */
    const val DM_VERSION = "api/v2"
    const val DM_VERSION_V3 = "api/v3"
    const val DM_VMS_VERSION = "/vms/api/v2"
    const val DM_VMS_VERSION_V3 = "/vms/api/v3"
    /**
     * Ends with "udid=", so the device's udid is appended straight after it to form the request
     * path.
     */
    const val DM_SERVER_PUSH = "api/v3/dm/create/event?udid="
    const val DM_SCM_VERSION = "/vmscm/v1"

    const val CODE_KEY = "code"
    const val CLIENT_ID_KEY = "client_id"
    const val CLIENT_SECRET_KEY = "client_secret"
    const val REDIRECT_URI = "/oauth/callback/"
    const val REDIRECT_URI_KEY = "redirect_uri"
    /**
     * GRANT_TYPE and GRANT_TYPE_KEY hold the same text, as do REFRESH_TOKEN and REFRESH_TOKEN_KEY.
     * refresh_token is both a grant_type value and a form parameter name.
     */
    const val GRANT_TYPE = "grant_type"
    const val REFRESH_TOKEN = "refresh_token"
    const val GRANT_TYPE_KEY = "grant_type"
    const val REFRESH_TOKEN_KEY = "refresh_token"
    const val AUTHORIZATION_CODE = "authorization_code"
    const val AM_AUTH_CALLBACK = "oauth/callback/"
    /**
     * A new unguessable value on each read: the OAuth state parameter of one authorization request,
     * which its callback must bring back.
     */
    val AM_REQUEST_STATE: String
        get() = UUID.randomUUID().toString()
    const val RESPONSE_TYPE_CODE = "code"
    const val RESPONSE_TYPE_STATE = "state"

    const val BASIC = "Basic"
    const val CONTENT_TYPE = "content-type"
    const val CONTENT_TYPE_JSON = "application/json"
    const val CONTENT_TYPE_URLENCODED = "application/x-www-form-urlencoded"
    /**
     * HEADER_AUTHORIZATION_KEY is lowercase while AUTHORIZATION is capitalised. HTTP header names
     * match without regard to case.
     */
    const val AUTHORIZATION = "Authorization"

    const val HEADER_BASIC_VALUE = "Basic"
    const val HEADER_BEARER_VALUE = "Bearer"
    const val HEADER_AUTHORIZATION_KEY = "authorization"
    const val HEADER_AUTHORIZATION_CODE_KEY = "authorization_code"

    const val CODE = "code"

    const val EXPIRES = "expires"

    const val GET_CONTRACT_LIST = "get_contract_list"
    const val IS_ARCHIEVE = "is_archieve"
    const val TIMESTAMP = "timestamp"
    const val UDID = "udid"

    const val GET_BINDING_SERVER = "get_binding_server"
    const val EVENT_ID = "event_id"
    const val EVENT_TYPE = "event_type"
    const val SKIP = "skip"
    const val GET_ARCHIVE_EVENT_LIST = "get_archieved_event_list"
    const val GET_EVENT_LIST = "get_event_list"
    const val GET_EVENT_COUNT = "get_event_count"
    const val START_TIME = "start_time"
    const val END_TIME = "end_time"
    const val START_TIME_TS = "start_time_ts"
    const val REMOVE_BINDING = "remove_binding"
    const val LENGTH = "length"
    const val QUERY = "query"
    const val MUTATION = "mutation"
    const val LIMIT = "limit"
    const val DEVICE = "device"
    const val CONTRACT = "contract"
    const val EVENTS = "events"
    const val DEVICES = "devices"
    const val ASK_MEDIA = "ask_media"
    const val PK = "pk"
    const val MODE = "mode"
    const val GROUP_NAME = "groupName"
    const val CREATE_BINDING = "create_binding"
}
