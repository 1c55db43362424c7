/*
 * Plugin interface with no methods, type 12 in PluginManager, named misc.
 */
package app.security.core.plugin.misc;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "misc")
public interface MiscPlugin extends PluginBase {
}
