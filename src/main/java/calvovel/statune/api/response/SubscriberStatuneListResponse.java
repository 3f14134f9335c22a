/*
 * API response type whose result holds an EntityList of SubscriberStatuneListItem items.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.EntityList;
import calvovel.statune.entity.SubscriberStatuneListItem;

public class SubscriberStatuneListResponse extends BaseResponse<EntityList<SubscriberStatuneListItem>> {
}
