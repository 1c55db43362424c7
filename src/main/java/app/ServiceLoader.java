/*
 * Finds a service implementation by key: registeredClassName opens META-INF/services/<key> through
 * this class's own loader and returns its first non-blank line not starting with #, then load
 * initializes and instantiates that class. A missing, unreadable or comment-only file ends in
 * ClassNotFoundException, which ManagedService.get catches before using its default.
 */
package app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads the implementation registered under a key: the class named in the class-path resource
 * META-INF/services/&lt;key&gt; (first line that is neither blank nor a # comment). The managers
 * fall back to their default when nothing is registered.
 */
public final class ServiceLoader {

    public static final Logger LOGGER = Logger.getLogger("ServiceLoader");

    public static boolean isLoggable(Level level) {
        return LOGGER.isLoggable(level);
    }

    public static <T> T load(String key, Class<T> type)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        ClassLoader loader = ServiceLoader.class.getClassLoader();
        String className = registeredClassName(loader, key);
        if (className == null) {
            throw new ClassNotFoundException("no service registered under " + key);
        }
        // newInstance needs an accessible no-argument constructor; type.cast throws
        // ClassCastException when the loaded class is not a T.
        return type.cast(Class.forName(className, true, loader).newInstance());
    }

    private static String registeredClassName(ClassLoader loader, String key) {
        URL resource = loader.getResource("META-INF/services/" + key);
        if (resource == null) {
            return null;
        }
        try (InputStream in = resource.openStream();
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Trimming first means "  # note" is skipped as a comment and " a.B " yields a.B.
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    return line;
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "cannot read the registration of " + key, e);
        }
        return null;
    }
}
