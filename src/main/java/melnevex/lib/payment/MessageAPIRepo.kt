/*
 * Declares the message service routes for reading app-wide messages, reading a user's messages and
 * notifications, marking one as read, and counting new ones after a given id. Every query value is
 * a string, so callers format numbers and flags themselves.
 */
package melnevex.lib.payment

import io.reactivex.Single
import melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore
import melnevex.lib.ookbeeme.services.message.GetMessageCore
import melnevex.lib.ookbeeme.services.message.GetNotificationsCore
import melnevex.lib.ookbeeme.services.message.SubmitMessageReadCore
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The message API (MessageApiService binds it). Paths are relative to the message service's base
 * URL and are made of the pieces MeClientMessageAPIServices names: app messages under
 * "app/{appCode}/appmessage", a user's messages and notifications under
 * "app/{appCode}/user/{userId}". The direction ("limit") is "fromId,toId".
 */
interface MessageAPIRepo {

    /**
     * App-wide messages; no user id appears in the path.
     */
    @GET("app/{appCode}/appmessage/messages")
    fun getMessages(
        @Path("appCode") appCode: String,
        @Query("limit") direction: String,
        @Query("length") length: String,
        @Query("autoDisplayOnly") autoDisplayOnly: String
    ): Single<GetMessageCore>

    @GET("app/{appCode}/user/{userId}/messages")
    fun getMessagesByToken(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Query("limit") direction: String,
        @Query("length") length: String,
        @Query("autoDisplayOnly") autoDisplayOnly: String
    ): Single<GetMessageCore>

    /**
     * Takes the same direction and length as the message routes but no autoDisplayOnly filter.
     */
    @GET("app/{appCode}/user/{userId}/notifications")
    fun getNotifications(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Query("limit") direction: String,
        @Query("length") length: String
    ): Single<GetNotificationsCore>

    /**
     * Marks a notification read by its own id under the app, with no user segment in the path,
     * unlike submitMessageRead.
     */
    @POST("app/{appCode}/notifications/{userMessageId}/read")
    fun submitNotificationRead(
        @Path("appCode") appCode: String,
        @Path("userMessageId") userMessageId: String
    ): Single<SubmitMessageReadCore>

    @POST("app/{appCode}/user/{userId}/message/{userMessageId}/read")
    fun submitMessageRead(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("userMessageId") userMessageId: String
    ): Single<SubmitMessageReadCore>

    /**
     * Counts app messages after the given id, which is sent as the afterId query.
     */
    @GET("app/{appCode}/appmessage/newmessagecount")
    fun getCountNewMessage(
        @Path("appCode") appCode: String,
        @Query("afterId") appMessageId: String
    ): Single<GetCountNewMessageCore>

    /**
     * The same count for the user's own messages, starting after a user message id.
     */
    @GET("app/{appCode}/user/{userId}/newmessagecount")
    fun getCountNewMessageByToken(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Query("afterId") userMessageId: String
    ): Single<GetCountNewMessageCore>
}
