/*
 * Singleton supplying StringProvider implementations; unlike its sibling managers, its
 * createRemote loads a fixed class name reflectively instead of going through ServiceLoader.
 */
package app.provider;

import app.ManagedService;

public class ProviderManager extends ManagedService<StringProvider> {

    /**
     * * 单例获取
     */
    public static ProviderManager manager = null;
    public final static ProviderManager getInstance() {
        if (null != manager) {
            return manager;
        }
        synchronized (ProviderManager.class) {
            if (null != manager) {
                return manager;
            }
            manager = new ProviderManager();
        }
        return manager;
    }

    @Override
    public StringProvider createDefault() {
        return new DefaultStringProvider();
    }

    @Override
    public StringProvider createRemote() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Throws ClassNotFoundException when that class is absent, and ClassCastException if it
        // does not implement StringProvider.
        return (StringProvider) Class.forName("i.c.c.a.d.b.a").newInstance();
    }

}
