/*
 * API response type whose result holds an EntityList of SubscriberSocialNetwork items.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.EntityList;
import calvovel.statune.entity.SubscriberSocialNetwork;

public class SubscriberSocialNetworkListResponse extends BaseResponse<EntityList<SubscriberSocialNetwork>> {
}
