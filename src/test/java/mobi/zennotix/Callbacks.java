package mobi.zennotix;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: implements the library's callback interfaces by recording each call and its arguments. */
public class Callbacks implements InvocationHandler {

    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** The thread of each call, in the order of calls. */
    public final List<Thread> threads = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> arguments = new ConcurrentHashMap<>();
    private volatile Object[] lastArguments;

    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        calls.add(method.getName());
        threads.add(Thread.currentThread());
        lastArguments = args == null ? new Object[0] : args;
        arguments.put(method.getName(), lastArguments);
        return null;
    }

    /** The name of the latest call, or null. */
    public String last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** The index-th argument of the latest call. */
    public Object arg(int index) {
        return lastArguments[index];
    }

    /** The index-th argument of the latest call of that callback method. */
    @SuppressWarnings("unchecked")
    public <T> T arg(String method, int index) {
        return (T) arguments.get(method)[index];
    }
}
