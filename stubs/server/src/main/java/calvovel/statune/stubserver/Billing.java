// Stand-in for the mobile operator's billing, which the stand-in server asks before it activates or charges a line.
package calvovel.statune.stubserver;

public interface Billing {

    /** Whether the subscription fee of this line is paid. */
    boolean isSubscriptionPaid(String msisdn);

    /** Charges the amount to this line; true when the charge went through. */
    boolean charge(String msisdn, double amount);
}
