// Stand-in for the Cocos engine's (org.cocos2dx.lib) Java-to-JavaScript bridge: no script engine runs
// here, so it keeps each script it is asked to run.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> scripts = new ArrayList<>();

    public static synchronized void evalString(String script) {
        scripts.add(script);
    }

    public static synchronized List<String> getScripts() {
        return new ArrayList<>(scripts);
    }
}
