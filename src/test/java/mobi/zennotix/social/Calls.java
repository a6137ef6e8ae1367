package mobi.zennotix.social;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Records the calls a controller makes on its callbacks, in order. */
public class Calls {

    private final List<String> names = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    /** A callback of the given interface that records each call. */
    public <T> T of(Class<T> callback) {
        return callback.cast(Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[] {callback}, (proxy, method, arguments) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, arguments);
            }
            names.add(method.getName());
            args.add(arguments);
            return null;
        }));
    }

    /** The name of the last call, or null. */
    public String last() {
        return names.isEmpty() ? null : names.get(names.size() - 1);
    }

    /** An argument of the last call. */
    public Object arg(int index) {
        return args.get(args.size() - 1)[index];
    }
}
