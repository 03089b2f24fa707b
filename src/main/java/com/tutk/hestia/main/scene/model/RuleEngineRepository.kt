/*
 * Wraps the rule-engine and certification HTTP endpoints behind RuleEngineDataSource, returning
 * each call as an RxJava Single. Every rule-engine call follows one two-stage path: a
 * Single.create block reads the DM token from the local database and builds the header map (and a
 * JSON body where needed), then flatMap hands those to the matching
 * RetrofitManager.ruleEngineServer method. The database is the only shared state, and it is read
 * again on every subscription. The two certification calls skip the token step and go straight to
 * certificationServer.
 */
package com.tutk.hestia.main.scene.model

import com.tutk.hestia.api.http.RetrofitManager
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.dao.DaoTutkToken
import com.tutk.hestia.main.control.model.RuleTimerModel
import com.tutk.hestia.main.scene.list.RuleSceneList
import com.tutk.hestia.main.scene.list.shortcut.RuleShortcutList
import dagger.Reusable
import io.reactivex.rxjava3.core.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import javax.inject.Inject

/**
 * Dagger's Reusable scope lets instances be cached and shared, but does not promise a single
 * instance, which is workable here because the class keeps no mutable state of its own.
 */
@Reusable
class RuleEngineRepository @Inject constructor(
    private val appDatabase: AppDatabase
) : RuleEngineDataSource {

    /**
     * Sends no Authorization header, unlike the rule-engine calls below, and passes the udid
     * straight to the service call.
     */
    override fun getCertificationEvents(udid: String): Single<RuleEvents> = RetrofitManager.certificationServer.getEvents(udid)

    override fun getCertificationActions(udid: String): Single<RuleActions> = RetrofitManager.certificationServer.getActions(udid)

    /**
     * Posts a new trigger, where request is a JSON string sent as-is without any check in this
     * class.
     */
    override fun addRuleTriggers(request: String): Single<ResponseBody> {
        // Building the headers inside Single.create means the token lookup runs only when someone
        // subscribes, and runs again on each resubscription (for example a retry), so a token
        // saved in the meantime is used. An exception thrown inside the block reaches the
        // subscriber as onError.
        return Single.create<Pair<HashMap<String,String>, RequestBody>> { emitter ->
            val requestBody = request.toRequestBody("application/json".toMediaTypeOrNull())
            // Only the DM service token is used for every rule-engine request in this class.
            val tutkToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
            // A missing row or missing access token gives an empty token instead of an error, so
            // the request is still sent without a usable credential.
            val token = tutkToken?.token?.accessToken ?: ""
            val params = hashMapOf<String, String>().apply {
                put("Authorization", "Bearer $token")
                put("content-type", "application/json")
            }
            // The header map and body travel together as a Pair, so the flatMap stage below reads
            // them as first and second.
            emitter.onSuccess(Pair(params, requestBody))
        }.flatMap {
            RetrofitManager.ruleEngineServer.addRuleTriggers(headers = it.first, request = it.second)
        }
    }

    /**
     * Unlike getShortcut and getTimer, this fetch takes the raw response body and parses it here.
     */
    override fun getRuleTriggers(): Single<RuleSceneList> {
        return Single.create<HashMap<String, String>> { emitter ->
            val params = hashMapOf<String, String>()
            val tutkToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
            val token = tutkToken?.token?.accessToken ?: ""
            params["Authorization"] = "Bearer $token"
            emitter.onSuccess(params)
        }.flatMap {
            // string() reads the whole body into memory and can be read only once, and the text
            // then goes to RuleSceneList.parseFromJsonString.
            RetrofitManager.ruleEngineServer.getRuleTriggers(headers = it).map { result -> RuleSceneList.parseFromJsonString(result.string()) }
        }
    }

    /**
     * Same header and body steps as addRuleTriggers, with pk passed to the service to pick which
     * trigger is replaced.
     */
    override fun updateRuleTriggers(pk: String, request: String): Single<ResponseBody> {
        return Single.create<Pair<HashMap<String, String>, RequestBody>> { emitter ->
            val requestBody = request.toRequestBody("application/json".toMediaTypeOrNull())
            val tutkToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
            val token = tutkToken?.token?.accessToken ?: ""
            val params = hashMapOf<String, String>().apply {
                put("content-type", "application/json")
                put("Authorization", "Bearer $token")
            }
            emitter.onSuccess(Pair(params, requestBody))
        }.flatMap {
            RetrofitManager.ruleEngineServer
                .updateTrigger(headers = it.first, request =  it.second, pk = pk)
        }
    }

    /**
     * Sends only the Authorization header because a delete has no body, and pk picks the trigger
     * to remove.
     */
    override fun deleteRuleTriggers(pk: String): Single<ResponseBody> {
        return Single.create<HashMap<String, String>> { emitter ->
            val tutkToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
            val token = tutkToken?.token?.accessToken ?: ""
            val params = hashMapOf<String, String>().apply {
                put("Authorization", "Bearer $token")
            }
            emitter.onSuccess(params)
        }.flatMap {
            RetrofitManager.ruleEngineServer.deleteTriggers(headers = it, pk = pk)
        }
    }

    /**
     * Creates a shortcut from a JSON string, with the same header and body steps as
     * addRuleTriggers.
     */
    override fun addShortcut(request: String): Single<ResponseBody> {
        return Single.create<Pair<HashMap<String,String>, RequestBody>> { emitter ->
            val requestBody = request.toRequestBody("application/json".toMediaTypeOrNull())
            val tutkToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
            val token = tutkToken?.token?.accessToken ?: ""
            val params = hashMapOf<String, String>().apply {
                put("Authorization", "Bearer $token")
                put("content-type", "application/json")
            }
            emitter.onSuccess(Pair(params, requestBody))
        }.flatMap {
            RetrofitManager.ruleEngineServer.addShortcut(headers = it.first, request = it.second)
        }
    }

    /**
     * Removes the shortcut picked by pk, with a token-only header map.
     */
    override fun deleteShortcut(pk: String): Single<ResponseBody> {
        return Single.create<HashMap<String, String>> { emitter ->
            val tutkToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
            val token = tutkToken?.token?.accessToken ?: ""
            val params = hashMapOf<String, String>().apply {
                put("Authorization", "Bearer $token")
            }
            emitter.onSuccess(params)
        }.flatMap {
            RetrofitManager.ruleEngineServer.deleteShortcut(headers = it, pk = pk)
        }
    }

    /**
     * Returns the service's RuleShortcutList as delivered, without the manual string parsing that
     * getRuleTriggers does.
     */
    override fun getShortcut(): Single<RuleShortcutList> {
        return Single.create<HashMap<String, String>> { emitter ->
            val tutkToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
            val token = tutkToken?.token?.accessToken ?: ""
            val params = hashMapOf<String, String>().apply {
                put("Authorization", "Bearer $token")
            }
            emitter.onSuccess(params)
        }.flatMap {
            RetrofitManager.ruleEngineServer.getShortcut(headers = it)
        }
    }

    /**
     * Replaces the shortcut picked by pk with the given JSON body.
     */
    override fun updateShortcut(pk: String, request: String): Single<ResponseBody> {
        return Single.create<Pair<HashMap<String, String>, RequestBody>> { emitter ->
            val requestBody = request.toRequestBody("application/json".toMediaTypeOrNull())
            val tutkToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
            val token = tutkToken?.token?.accessToken ?: ""
            val params = hashMapOf<String, String>().apply {
                put("Authorization", "Bearer $token")
                put("content-type", "application/json")
            }
            emitter.onSuccess(Pair(params, requestBody))
        }.flatMap {
            RetrofitManager.ruleEngineServer
                .updateShortcut(headers = it.first, request =  it.second, pk = pk)
        }
    }

    /**
     * Sends no body, only pk and the token, so whatever the shortcut does is decided on the
     * service side.
     */
    override fun applyShortcut(pk: String): Single<ResponseBody> {
        return Single.create<HashMap<String, String>> { emitter ->
            val tutkToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
            val token = tutkToken?.token?.accessToken ?: ""
            val params = hashMapOf<String, String>().apply {
                put("Authorization", "Bearer $token")
            }
            emitter.onSuccess(params)
        }.flatMap {
            RetrofitManager.ruleEngineServer.applyShortcut(headers = it, pk = pk)
        }
    }

    /**
     * Adds only the Authorization header, so the JSON content type travels with the request body's
     * media type instead of a separate header entry.
     */
    override fun setTimer(request: String): Single<ResponseBody> {
        return Single.create<Pair<HashMap<String, String>, RequestBody>> { emitter ->
            val tutkToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
            val token = tutkToken?.token?.accessToken ?: ""
            val params = hashMapOf<String, String>().apply {
                put("Authorization", "Bearer $token")
            }
            // The body is built after the token lookup here, unlike the other methods, but both
            // values are ready before onSuccess, so the order does not change the result.
            val requestBody = request.toRequestBody("application/json".toMediaTypeOrNull())
            emitter.onSuccess(Pair(params, requestBody))
        }.flatMap { paramsPair ->
            RetrofitManager.ruleEngineServer.addTimer(headers = paramsPair.first, request = paramsPair.second)
        }
    }

    /**
     * Reads the timer stored for one device, keyed by udid instead of a rule pk, and returns it as
     * a RuleTimerModel.
     */
    override fun getTimer(udid: String): Single<RuleTimerModel> {
        return Single.create<HashMap<String, String>> { emitter ->
            val tutkToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
            val token = tutkToken?.token?.accessToken ?: ""
            val params = hashMapOf<String, String>().apply {
                put("Authorization", "Bearer $token")
            }
            emitter.onSuccess(params)
        }.flatMap {
            RetrofitManager.ruleEngineServer.getTimer(headers = it, udid = udid)
        }
    }

    /**
     * Clears the timer for the udid, using the same token-only header map as the other deletes.
     */
    override fun deleteTimer(udid: String): Single<ResponseBody> {
        return Single.create<HashMap<String, String>> { emitter ->
            val tutkToken = appDatabase.tutkTokens().query(DaoTutkToken.Services.DM)
            val token = tutkToken?.token?.accessToken ?: ""
            val params = hashMapOf<String, String>().apply {
                put("Authorization", "Bearer $token")
            }
            emitter.onSuccess(params)
        }.flatMap {
            RetrofitManager.ruleEngineServer.deleteTimer(headers = it, udid = udid)
        }
    }

}
