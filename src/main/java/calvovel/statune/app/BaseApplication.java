package calvovel.statune.app;

/**
 * The manifest's application class; it gives access to the in-memory application cache.
 */
public class BaseApplication extends android.app.Application {

    public ApplicationCache getVolatileCache() {
        return ApplicationCache_.getInstance_(this);
    }
}
