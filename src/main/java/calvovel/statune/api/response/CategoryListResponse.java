/*
 * API response type whose result holds an EntityList of Category items.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.Category;
import calvovel.statune.entity.EntityList;

public class CategoryListResponse extends BaseResponse<EntityList<Category>> {
}
