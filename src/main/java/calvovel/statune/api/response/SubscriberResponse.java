/*
 * API response type whose result is a single Subscriber.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.Subscriber;

public class SubscriberResponse extends BaseResponse<Subscriber> {
}
