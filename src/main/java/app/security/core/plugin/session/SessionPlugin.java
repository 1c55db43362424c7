/*
 * Plugin interface with no methods, type 10 in PluginManager, named main.
 */
package app.security.core.plugin.session;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "main")
public interface SessionPlugin extends PluginBase {
}
