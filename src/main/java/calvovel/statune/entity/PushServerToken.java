package calvovel.statune.entity;

/**
 * The push registration id the device got, registered for the logged-in subscriber.
 */
public class PushServerToken {
	private String token;

	public PushServerToken(String token) {
		this.token = token;
	}
}
