package melnevex.lib.payment

import j.b.b0
import melnevex.lib.api.permission.PermissionResultResponse
import retrofit2.http.Path
import v.b0.o

interface UserCorporateApi {

    @o("/skilllane/app/{appCode}/user/{melnevexNumbericId}/corporate/{userCorporateId}/update")
    fun updateCorporate(@Path("appCode") appCode: String,
                        @Path("melnevexNumbericId") melnevexNumbericId: Int,
                        @Path("userCorporateId") userCorporateId: Int): b0<PermissionResultResponse>
}
