package app.pool;

/**
 * Verifies correct use of poolable objects.
 */
public abstract class StateVerifier {

    /**
     * Throw {@link java.lang.IllegalStateException} if {@linkplain #setReleased(boolean) is
     * released}.
     */
    public abstract void throwIfReleased();

    /**
     * Set whether the object has been released or not.
     */
    public abstract void setReleased(boolean isReleased);

    public static class DefaultStateVerifier extends StateVerifier {

        /**
         * Volatile, so a release on one thread is seen by throwIfReleased on another.
         */
        public volatile boolean isReleased;

        @Override
        public void throwIfReleased() {
            // Throws only while the object is released; acquire clears the flag.
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }
    }


}
