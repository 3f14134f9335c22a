/*
 * API response type for charging whose result is a Subscriber.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.Subscriber;

public class ChargingResponse extends BaseResponse<Subscriber> {
}
