/*
 * API response type whose result is a single SubscriberStatune.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.SubscriberStatune;

public class SubscriberStatuneResponse extends BaseResponse<SubscriberStatune> {
}
