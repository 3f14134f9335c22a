/*
 * API response type whose result holds an EntityList of ApplicationSettingDetail entries.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.ApplicationSettingDetail;
import calvovel.statune.entity.EntityList;

public class ApplicationSettingDetailListResponse extends BaseResponse<EntityList<ApplicationSettingDetail>> {
}
