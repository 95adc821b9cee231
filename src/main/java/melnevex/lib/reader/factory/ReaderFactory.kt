package melnevex.lib.reader.factory

import melnevex.lib.d0.model.BaseResponse
import melnevex.lib.d0.model.StatusInfo

/**
 * Response wrapper whose only payload is the StatusInfo set by create.
 */
class ReaderFactory : BaseResponse<StatusInfo>() {
    companion object {

        // Returns a factory whose status is already marked as successful.
        fun create(): ReaderFactory {
            val info = StatusInfo()
            info.isSuccess = true
            val factory = ReaderFactory()
            factory.setData(info)
            return factory

        }
    }

}
