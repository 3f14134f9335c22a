/*
 * API response type whose result is a single Setting.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.Setting;

public class SettingResponse extends BaseResponse<Setting> {
}
