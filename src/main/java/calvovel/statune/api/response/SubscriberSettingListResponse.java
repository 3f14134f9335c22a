/*
 * API response type whose result holds an EntityList of SubscriberSetting items.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.EntityList;
import calvovel.statune.entity.SubscriberSetting;

public class SubscriberSettingListResponse extends BaseResponse<EntityList<SubscriberSetting>> {
}
