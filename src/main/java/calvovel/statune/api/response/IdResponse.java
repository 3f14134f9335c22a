/*
 * API response type whose result is a single Id value.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.Id;

public class IdResponse extends BaseResponse<Id> {
}
