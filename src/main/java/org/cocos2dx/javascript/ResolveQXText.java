package org.cocos2dx.javascript;

import java.util.HashMap;
import java.util.Map;

public class ResolveQXText {

    /**
     * Reads key=value pairs, each between { and }, and never returns null. Empty
     * keys are skipped, values split at the first =, and a repeated key keeps its last value.
     */
    public static Map<String, String> parseParams(String str){
        Map<String, String> params = new HashMap<>();
        if (str==null || "".equals(str.trim())) return params;
        String rest = str.trim();
        while (true) {
            int open = rest.indexOf('{');
            if (open>=0){
                int close = rest.indexOf('}', open);
                if (close>0){
                    String pair = rest.substring(open + 1, close);
                    if (pair.indexOf("=")>0){
                        params.put(pair.substring(0, pair.indexOf("=")).trim(),pair.substring(pair.indexOf("=")+1).trim());
                    }
                    rest=rest.substring(close+1);
                }else{
                    break;
                }
            }else{
                break;
            }
        }
        return params;
    }

}
