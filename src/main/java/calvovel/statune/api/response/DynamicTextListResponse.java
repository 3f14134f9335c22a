/*
 * API response type whose result holds an EntityList of DynamicText items.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.DynamicText;
import calvovel.statune.entity.EntityList;

public class DynamicTextListResponse extends BaseResponse<EntityList<DynamicText>> {
}
