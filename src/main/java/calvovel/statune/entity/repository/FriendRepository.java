/*
 * Produces friend lists from random data, without reading any storage or network. Each friend
 * comes from getById, and each list length is drawn from Random.
 */
package calvovel.statune.entity.repository;

import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.entity.Friend;
import calvovel.statune.entity.Statune;

import java.util.Random;

@EBean
public class FriendRepository {

    /**
     * Reads the id before delegating, so a null statune throws NullPointerException.
     */
    public Friend[] getFriendsForStatune(Statune statune) {
        return getFriendsForStatune(statune.getStatuneId());
    }

    /**
     * statuneId is not used. nextInt(15) gives 0 to 14, and adding 2 makes 2 to 16 friends, so the
     * result is never empty; for example, a draw of 5 yields 7 friends.
     */
    public Friend[] getFriendsForStatune(Integer statuneId) {


        Random rand = new Random();

        int range = rand.nextInt(15) + 2;

        Friend[] friendList = new Friend[range];

        for(int i = 0; i < range; i++) {
            friendList[i] = getById(i);
        }

        return friendList;
    }

    /**
     * The id is ignored; each call gives a fresh friend with msisdn "0" and a current statune name
     * numbered 0 to 34.
     */
    public Friend getById(Integer id) {

        Random rand = new Random();

        Friend friend = new Friend();
        friend.setCurrentStatuneName(String.format("Statune #%d", rand.nextInt(35)));
        friend.setMsisdn("0");

        return friend;
    }

    // Returns a random number of placeholder friends
    public Friend[] getFriends() {

        Random rand = new Random();

        // nextInt(25) gives 0 to 24, so unlike getFriendsForStatune the array can be empty.
        int range = rand.nextInt(25);

        Friend[] friendList = new Friend[range];

        for(int i = 0; i < range; i++) {
            friendList[i] = getById(i);
        }

        return friendList;
    }
}
