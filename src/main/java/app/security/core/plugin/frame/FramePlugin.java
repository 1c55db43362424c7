/*
 * Plugin interface with no methods, type 7 in PluginManager, named main.
 */
package app.security.core.plugin.frame;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "main")
public interface FramePlugin extends PluginBase{
}
