package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of SubmitChat: the message and the item it is about ("bookcode_…" or "issuecode_…").
 */
data class MessageBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("message")
    var message: MessageInfo? = null,
    @SerializedName("itemId")
    var itemId: String? = null
)
