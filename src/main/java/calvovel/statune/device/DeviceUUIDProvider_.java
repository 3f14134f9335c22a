/*
 * Builds a DeviceUUIDProvider bound to a given context. It copies that context into the inherited
 * field that getDeviceUUID uses to open its preferences store, and rebind swaps in another context
 * the same way.
 */
package calvovel.statune.device;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class DeviceUUIDProvider_
    extends DeviceUUIDProvider
{

    private Context context_;

    private DeviceUUIDProvider_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    /**
     * Throws ClassCastException when the instance was built from a non-Activity context.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // getDeviceUUID opens its preferences through this field, so the field must be set before
        // that call.
        context = context_;
    }

    /**
     * Returns a new instance on each call.
     */
    public static DeviceUUIDProvider_ getInstance_(Context context) {
        return new DeviceUUIDProvider_(context);
    }

    /**
     * The id is read from the application's preferences, so rebinding to another context of the
     * same application still returns the same id.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
