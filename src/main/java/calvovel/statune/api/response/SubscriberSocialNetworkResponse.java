/*
 * API response type whose result is a single SubscriberSocialNetwork.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.SubscriberSocialNetwork;

public class SubscriberSocialNetworkResponse extends BaseResponse<SubscriberSocialNetwork> {
}
