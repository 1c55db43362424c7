/*
 * Plugin interface with no methods, type 6 in PluginManager, named main.
 */
package app.security.core.plugin.data;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "main")
public interface DataPlugin extends PluginBase {
}
