// Stand-in for the mobile operator's billing as shipped: no line has paid and every charge is declined.
package calvovel.statune.stubserver;

public class UnpaidBilling implements Billing {

    @Override
    public boolean isSubscriptionPaid(String msisdn) {
        return false;
    }

    @Override
    public boolean charge(String msisdn, double amount) {
        System.out.println("Billing: charge of " + amount + " to " + msisdn + " declined");
        return false;
    }
}
