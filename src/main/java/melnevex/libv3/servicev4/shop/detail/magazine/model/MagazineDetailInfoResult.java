package melnevex.libv3.servicev4.shop.detail.magazine.model;

import melnevex.lib.d0.model.BaseResponse;

/**
 * The shop v4 detail of a magazine issue, under "data".
 */
public class MagazineDetailInfoResult extends BaseResponse<MagazineDetailInfo> {
}
