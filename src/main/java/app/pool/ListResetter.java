/*
 * Empties a list so a pooled instance carries no old elements.
 */
package app.pool;

import java.util.List;

public class ListResetter implements Pools.Resetter<List> {

    @Override
    public void reset(List instance) {
        instance.clear();
    }
}
