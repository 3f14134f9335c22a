/*
 * API response type whose result is a single DynamicText.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.DynamicText;

public class DynamicTextResponse extends BaseResponse<DynamicText> {
}
