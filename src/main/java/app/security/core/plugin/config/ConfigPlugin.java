/*
 * Plugin interface with no methods, type 9 in PluginManager, named main.
 */
package app.security.core.plugin.config;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "main")
public interface ConfigPlugin extends PluginBase {

}
