package unnamed;

import android.content.Context;

/**
 * Builds the input client of the named class with a (Context) constructor. A missing class or a
 * failed construction gives a client that does nothing.
 */
public class VrInputClientFactory {
    public VrInputClient createClient(String className, Context context) {
        Object client = ReflectUtil.newInstance(
                ReflectUtil.findConstructor(ReflectUtil.findClass(className), Context.class), context);
        if (client == null) {
            Logger.warn("createClient() " + className + " not available");
        }
        return new VrInputClient(client);
    }
}
