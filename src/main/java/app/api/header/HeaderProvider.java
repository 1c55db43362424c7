package app.api.header;

import java.util.Map;

/**
 * Extra headers added to every request.
 */
public interface HeaderProvider {
    Map<String, String> getHeaders();
}
