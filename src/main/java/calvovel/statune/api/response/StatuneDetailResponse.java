/*
 * API response type whose result is a single StatuneDetail.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.StatuneDetail;

public class StatuneDetailResponse extends BaseResponse<StatuneDetail> {
}
