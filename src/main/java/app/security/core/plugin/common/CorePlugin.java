/*
 * Plugin interface with no methods, type 16 in PluginManager, named main.
 */
package app.security.core.plugin.common;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "main")
public interface CorePlugin extends PluginBase {
}
