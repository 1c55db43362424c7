/*
 * Plugin interface with no methods, type 2 in PluginManager, named main.
 */
package app.security.core.plugin.encoding;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "main")
public interface EncodingPlugin extends PluginBase{
}
