/*
 * Single-method contract that transforms one string into another.
 */
package app.provider;

public interface StringProvider {

    /**
     * 对string进行处理
     */
    String apply(final String str);

}
