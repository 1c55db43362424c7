/*
 * Plugin interface with no methods, type 3 in PluginManager, named main.
 */
package app.security.core.plugin.signature;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "main")
public interface SignaturePlugin extends PluginBase{
}
