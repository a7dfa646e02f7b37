package unnamed;

import java.lang.reflect.Method;

/**
 * Wraps the vendor input client found by class name. Without one (target null) every call does
 * nothing.
 */
public class VrInputClient {
    private final Object target;

    VrInputClient(Object target) {
        this.target = target;
    }

    private void call(String name, Class<?>[] types, Object... args) {
        if (target == null) return;
        Method method = ReflectUtil.findMethod(target.getClass(), name, types);
        ReflectUtil.invoke(target, null, method, args);
    }

    public void handleInput(InputEventListener listener) {
        call("handleInput", new Class<?>[]{InputEventListener.class}, listener);
    }

    public void start() {
        call("start", new Class<?>[0]);
    }

    public void stop() {
        call("stop", new Class<?>[0]);
    }
}
