/*
 * Checks the pools from Pools: a one-item pool built with a factory gives back a released item on
 * the next acquire and makes a new one when empty, with each item's StateVerifier telling whether
 * it is released; the list pool gives released lists back empty.
 */
package app.pool;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.core.util.Pools.Pool;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoolsTest {

    static class Item implements Pools.Poolable {
        /**
         * The pool marks this verifier released on release and clears the mark when the item is
         * acquired again.
         */
        final StateVerifier verifier = new StateVerifier.DefaultStateVerifier();

        @Override
        public StateVerifier getStateVerifier() {
            return verifier;
        }
    }

    @Test
    public void releasedItemsAreReusedAndVerified() {
        Pool<Item> pool = Pools.createPool(1, Item::new);
        Item item = pool.acquire();
        item.getStateVerifier().throwIfReleased();
        // release returns true because the one-item pool had room.
        assertTrue(pool.release(item));
        try {
            item.getStateVerifier().throwIfReleased();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertSame(item, pool.acquire());
        item.getStateVerifier().throwIfReleased();
        // The only pooled item is already out, so this acquire comes from the factory.
        assertNotSame(item, pool.acquire());
    }

    @Test
    public void listsComeBackEmpty() {
        Pool<List<String>> pool = Pools.createListPool();
        List<String> list = pool.acquire();
        list.add("x");
        pool.release(list);
        List<String> again = pool.acquire();
        // The very same list comes back, with the x added before release gone.
        assertSame(list, again);
        assertTrue(again.isEmpty());
    }
}
