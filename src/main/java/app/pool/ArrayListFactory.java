/*
 * Supplies a new empty ArrayList each time a list pool needs one.
 */
package app.pool;

import java.util.ArrayList;
import java.util.List;

public class ArrayListFactory implements Pools.Factory<List> {

    @Override
    public List create() {
        return new ArrayList<>();
    }
}
