/*
 * API response type whose result is a single PushServerToken.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.PushServerToken;

public class TokenResponse extends BaseResponse<PushServerToken> {
}
