/*
 * Pins down how the error parser reads a code and an optional message from response bodies of
 * several JSON shapes.
 */
package app.api.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorParserTest {
  @Test
  public void readsTheCodeFromEachShape() {
    assertEquals(1003, ErrorParser.parseErrorCode("{\"error\":1003}"));
    assertEquals(1004, ErrorParser.parseErrorCode("{\"error\":{\"code\":1004}}"));
    assertEquals(7, ErrorParser.parseErrorCode("{\"errorCode\":7}"));
    // A body with no known key, and one that is not JSON at all, both give -1 instead of throwing.
    assertEquals(-1, ErrorParser.parseErrorCode("{\"other\":1}"));
    assertEquals(-1, ErrorParser.parseErrorCode("not json"));
  }

  @Test
  public void givesTheMessageOnlyWhenOverridden() {
    assertEquals("m", ErrorParser.parseErrorMessage("{\"error\":{\"code\":1,\"override\":true,\"message\":\"m\"}}"));
    // A message is returned only when override is true. A false or missing flag, or a plain
    // numeric error, gives null.
    assertNull(ErrorParser.parseErrorMessage("{\"error\":{\"code\":1,\"override\":false,\"message\":\"m\"}}"));
    assertNull(ErrorParser.parseErrorMessage("{\"error\":{\"code\":1}}"));
    assertNull(ErrorParser.parseErrorMessage("{\"error\":1}"));
  }
}
