/*
 * Plugin type 1, named main, whose transform maps a string, given RequestParams, to another
 * string.
 */
package app.security.core.plugin.transform;

import app.security.api.PluginInfo;
import app.security.core.PluginBase;
import app.security.core.RequestParams;

@PluginInfo(pluginName = "main")
public interface TransformPlugin extends PluginBase {

    String transform(RequestParams params, String str);

}
