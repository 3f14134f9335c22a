/*
 * API response type whose result is a single Statune.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.Statune;

public class StatuneResponse extends BaseResponse<Statune> {
}
