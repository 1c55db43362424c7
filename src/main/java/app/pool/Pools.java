package app.pool;

import android.util.Log;

import app.util.StringJoiner;

import java.util.List;

/**
 * Provides a series of methods for constructing object pools, optionally with factories and
 * reuse listeners.
 */
public final class Pools {
    /**
     * Implemented by pooled objects so the pool can mark them as acquired or released.
     */
    public interface Poolable {
        StateVerifier getStateVerifier();
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(T instance);
    }

    public static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override public void reset(Object instance) {
                    // Do nothing.
                }
            };

    /**
     * Builds a pool of the given size whose released objects are returned unchanged, because the
     * resetter does nothing.
     */
    public static <T extends Poolable> androidx.core.util.Pools.Pool<T> createPool(int size,
                                                                 Factory<T> factory) {
        return wrapPool(new androidx.core.util.Pools.SynchronizedPool(size), factory, (Resetter) NO_OP_RESETTER);
    }

    public static <T> androidx.core.util.Pools.Pool<List<T>> createListPool() {
        // Pools up to 20 lists and clears each one on release, so a reacquired list always starts
        // empty.
        return wrapPool(new androidx.core.util.Pools.SynchronizedPool(20), new ArrayListFactory(), new ListResetter());
    }

    /**
     * Wraps an existing pool so that empty acquires are filled by the factory and released
     * objects are passed to the resetter.
     */
    public static <T> androidx.core.util.Pools.Pool<T> wrapPool(androidx.core.util.Pools.Pool<T> pool,
                                            Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    /**
     * Pool that creates objects through a factory when the wrapped pool is empty and
     * updates the state of {@link Poolable} objects on acquire and release.
     * @param <T> The type of object being pooled.
     */
    public static final class FactoryPool<T> implements androidx.core.util.Pools.Pool<T> {
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public final androidx.core.util.Pools.Pool<T> pool;

        public FactoryPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory,
                    Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = this.pool.acquire();
            // A null result from the wrapped pool counts as empty, and the factory then supplies a
            // new object.
            if (result == null) {
                // No object in the pool
                result = this.factory.create();
                // The message is built only when verbose logging is enabled for this tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", StringJoiner.builder("Created new ").append(result.getClass()).toString());
                }
            }
            // Before returning the object, tell it that we've been acquired.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The object is marked released before it is reset and pooled, so a caller that still
            // holds it fails in throwIfReleased.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true);
            }
            resetter.reset(instance);
            // The wrapped pool's answer is passed through, but the instance has already been reset
            // even if that answer is false.
            return pool.release(instance);
        }
    }
}
