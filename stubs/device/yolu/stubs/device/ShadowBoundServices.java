package yolu.stubs.device;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Binds the app's own services for real, as a phone does: the service is created and its onBind
 * runs on the first bind, the connection is called back on the main looper, and the service is
 * unbound and destroyed when its last connection goes. One connection may bind several services,
 * as the Session does (Robolectric's own real binding keeps one service a connection).
 * Use with @Config(shadows = ShadowBoundServices.class).
 */
@Implements(Instrumentation.class)
public class ShadowBoundServices extends ShadowInstrumentation {

    private final Map<ComponentName, Service> services = new HashMap<ComponentName, Service>();
    private final Map<ComponentName, Intent> bindIntents = new HashMap<ComponentName, Intent>();
    private final Map<ComponentName, IBinder> binders = new HashMap<ComponentName, IBinder>();
    private final Map<ServiceConnection, Set<ComponentName>> bindings =
            new HashMap<ServiceConnection, Set<ComponentName>>();

    @Implementation
    @Override
    protected boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            return false;
        }
        final ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        Set<ComponentName> bound = bindings.get(connection);
        if (bound == null) {
            bound = new LinkedHashSet<ComponentName>();
            bindings.put(connection, bound);
        }
        bound.add(component);
        final Intent bindIntent = new Intent(intent);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Set<ComponentName> stillBound = bindings.get(connection);
                if (stillBound == null || !stillBound.contains(component)) {
                    return;
                }
                if (!services.containsKey(component)) {
                    // Called directly: a controller's create() would run the rest of the main
                    // looper's queue inside this message, which a phone does not do.
                    Service service = Robolectric.buildService(serviceClass(component), bindIntent).get();
                    service.onCreate();
                    services.put(component, service);
                    bindIntents.put(component, bindIntent);
                    binders.put(component, service.onBind(bindIntent));
                }
                connection.onServiceConnected(component, binders.get(component));
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        Set<ComponentName> bound = bindings.remove(connection);
        if (bound == null) {
            throw new IllegalArgumentException("Service not registered: " + connection);
        }
        for (ComponentName component : bound) {
            if (isBound(component)) {
                continue;
            }
            Service service = services.remove(component);
            Intent bindIntent = bindIntents.remove(component);
            binders.remove(component);
            if (service != null) {
                service.onUnbind(bindIntent);
                service.onDestroy();
            }
        }
    }

    private boolean isBound(ComponentName component) {
        for (Set<ComponentName> bound : bindings.values()) {
            if (bound.contains(component)) {
                return true;
            }
        }
        return false;
    }

    private static Class<? extends Service> serviceClass(ComponentName component) {
        try {
            return RuntimeEnvironment.getApplication().getClassLoader().loadClass(component.getClassName())
                    .asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
