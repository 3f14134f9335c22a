package calvovel.statune.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import java.util.UUID;

/**
 * Gives this installation's device id: a random UUID made on first use and kept in private
 * preferences, so it stays the same across launches.
 */
@EBean
public class DeviceUUIDProvider {

    private static final String STORAGE_NAME = "DeviceUUIDStore";

    private static final String KEY_DEVICE_UUID = "deviceUUID";

    @RootContext
    Context context;

    public UUID getDeviceUUID() {
        SharedPreferences storage = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        String stored = storage.getString(KEY_DEVICE_UUID, null);
        if (stored != null) {
            return UUID.fromString(stored);
        }

        UUID uuid = UUID.randomUUID();
        storage.edit().putString(KEY_DEVICE_UUID, uuid.toString()).commit();
        return uuid;
    }
}
