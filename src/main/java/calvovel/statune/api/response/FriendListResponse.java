/*
 * API response type whose result holds an EntityList of Friend items.
 */
package calvovel.statune.api.response;

import calvovel.statune.entity.EntityList;
import calvovel.statune.entity.Friend;

public class FriendListResponse extends BaseResponse<EntityList<Friend>> {
}
