/*
 * API response type whose result holds an EntityList of Statune items.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.EntityList;
import calvovel.statune.entity.Statune;

public class StatuneListResponse extends BaseResponse<EntityList<Statune>> {
}
