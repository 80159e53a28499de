package org.cocos2dx.javascript;

import java.util.HashMap;
import java.util.Map;

public class ResolveQXText {

    /**
     * Reads key=value pairs, each between a 123 and a 125 character, and never returns null. Empty
     * keys are skipped, values split at the first =, and a repeated key keeps its last value.
     */
    public static Map<String, String> parseParams(String str){
        Map<String, String> parseParams = new HashMap<>();
        if (str==null || "".equals(str.trim())) return parseParams;
        String str1 = str.trim();
        while (true) {
            int i = str1.indexOf(123);
            if (i>=0){
                int index = str1.indexOf(125, i);
                if (index>0){
                    String substring = str1.substring(i + 1, index);
                    if (substring.indexOf("=")>0){
                        parseParams.put(substring.substring(0, substring.indexOf("=")).trim(),substring.substring(substring.indexOf("=")+1).trim());
                    }
                    str1=str1.substring(index+1);
                }else{
                    break;
                }
            }else{
                break;
            }
        }
        return parseParams;
    }

}
