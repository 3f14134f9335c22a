/*
 * API response type whose result is a single SubscriberSetting.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.SubscriberSetting;

public class SubscriberSettingResponse extends BaseResponse<SubscriberSetting> {
}
