/*
 * Plugin interface with no methods, type 11 in PluginManager, named main.
 */
package app.security.core.plugin.report;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;

@PluginInfo(pluginName = "main")
public interface ReportPlugin extends PluginBase {
}
