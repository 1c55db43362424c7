/*
 * Plugin interface with no methods, type 14 in PluginManager, named securitybody.
 */
package app.security.core.plugin.bodyhandler;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "securitybody")
public interface BodyHandlerPlugin extends PluginBase{
}
