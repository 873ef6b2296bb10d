package no.dravivio.mgt;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes a proxy for a managed object: it implements the interface <code>&lt;classname&gt;MBean</code>
 * and {@link Mo}. getX() and isX() read attribute X, setX(v) writes it, and any other method
 * invokes the operation of that name on the management server.
 */
public class MBeanProxy implements InvocationHandler {

    private final MOID moid;
    private final ManagementServer ms;

    private MBeanProxy(MOID moid, ManagementServer ms) {
        this.moid = moid;
        this.ms = ms;
    }

    /**
     * @throws ClassNotFoundException when there is no interface &lt;classname&gt;MBean
     */
    public static Mo createInstance(MOID moid, ManagementServer ms) throws ClassNotFoundException {
        // Class.forName uses this class's loader, so the interface must be visible to it and named
        // exactly as the class name plus "MBean".
        Class itf = Class.forName(moid.getClassname() + "MBean");
        // Mo is added only when the interface does not already extend it, because a repeated
        // interface makes newProxyInstance throw IllegalArgumentException.
        Class[] itfs = Mo.class.isAssignableFrom(itf) ? new Class[] {itf} : new Class[] {itf, Mo.class};
        return (Mo) Proxy.newProxyInstance(itf.getClassLoader(), itfs, new MBeanProxy(moid, ms));
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        try {
            return call(m, args);
        } catch (MBeanException e) {
            // a method that does not declare it gets the server's message in an unchecked exception
            for (int i = 0; i < m.getExceptionTypes().length; i++) {
                // isInstance lets a declared superclass, such as Exception, match as well.
                if (m.getExceptionTypes()[i].isInstance(e)) {
                    throw e;
                }
            }
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private Object call(Method m, Object[] args) throws MBeanException {
        String name = m.getName();
        int n = args == null ? 0 : args.length;
        // Object's methods are answered here without a server call, so proxies can be compared,
        // hashed and printed offline.
        if (m.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) {
                // Two proxies are equal only when both use MBeanProxy handlers with equal MOIDs.
                Object h = args[0] != null && Proxy.isProxyClass(args[0].getClass()) ? Proxy.getInvocationHandler(args[0]) : null;
                return Boolean.valueOf(h instanceof MBeanProxy && moid.equals(((MBeanProxy) h).moid));
            }
            // hashCode follows the MOID so it agrees with equals; every other Object method
            // reaching here is toString.
            return name.equals("hashCode") ? (Object) Integer.valueOf(moid.hashCode()) : moid.toString();
        }
        // The length check keeps a bare get() from reading an empty attribute name; such a call
        // goes on as an operation.
        if (n == 0 && name.startsWith("get") && name.length() > 3) {
            return ms.getAttribute(moid, name.substring(3));
        }
        if (n == 0 && name.startsWith("is") && name.length() > 2) {
            return ms.getAttribute(moid, name.substring(2));
        }
        // Only a setX with one argument writes an attribute; with more arguments it is invoked as
        // an operation.
        if (n == 1 && name.startsWith("set") && name.length() > 3) {
            ms.setAttribute(moid, name.substring(3), args[0]);
            return null;
        }
        // The signature holds the parameter class names, e.g. "java.lang.String" and "int" for
        // (String, int).
        Class[] types = m.getParameterTypes();
        String[] sig = new String[n];
        for (int i = 0; i < n; i++) {
            sig[i] = types[i].getName();
        }
        // A primitive return type needs a non-null result of the right wrapper type, or the proxy
        // throws.
        return ms.invoke(moid, name, args, sig);
    }
}
