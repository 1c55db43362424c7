/*
 * Plugin interface with no methods, type 5 in PluginManager, named main.
 */
package app.security.core.plugin.token;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "main")
public interface TokenPlugin extends PluginBase {
}
