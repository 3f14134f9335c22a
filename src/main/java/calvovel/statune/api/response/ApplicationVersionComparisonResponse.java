/*
 * API response type whose result is a single ApplicationVersionComparison.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.ApplicationVersionComparison;

public class ApplicationVersionComparisonResponse extends BaseResponse<ApplicationVersionComparison> {
}
