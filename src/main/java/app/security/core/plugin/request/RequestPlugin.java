/*
 * Plugin interface with no methods, type 13 in PluginManager, named main.
 */
package app.security.core.plugin.request;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "main")
public interface RequestPlugin extends PluginBase {

}
