/*
 * Reads an animation scene XML resource into a flat map of parameter values. loadScene finds the
 * resource by name and hands it to parseScene. parseScene walks the start tags in document order
 * and keeps a running path of scene, level, target, animator and parameter names. It stores each
 * parameter's val attribute under a snapshot of that path. The previous start tag decides which
 * tags may come next, and a structural error throws ParameterInvalidException; getNameAttr
 * supplies the name attribute that level, target, animator and parameter tags each require.
 */
package parallel;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.hihonor.hnanimscene.ParameterInvalidException;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public final class AnimSceneUtil {
    public static HashMap loadScene(Context aContext, String sceneName) throws ParameterInvalidException, Resources.NotFoundException {
        // getIdentifier looks the name up among the package's xml resources and yields 0 when it
        // is absent, in which case getXml throws Resources.NotFoundException.
        int sceneResId = aContext.getResources().getIdentifier(sceneName, "xml", aContext.getPackageName());
        try {
            return parseScene(aContext, sceneName, sceneResId);
        } catch (IOException | XmlPullParserException e) {
            // Parser and I/O failures reach callers as a missing resource, while
            // ParameterInvalidException passes through unchanged.
            throw new Resources.NotFoundException(CommonUtils.joinStrings("Can't load animation scene ", sceneName));
        }
    }

    /**
     * The int named context is the xml resource id, not a Context.
     */
    public static HashMap parseScene(Context aContext, String sceneName, int context) throws ParameterInvalidException, XmlPullParserException, IOException {
        XmlResourceParser parser = aContext.getResources().getXml(context);
        try {
        // The depth read before the first next() call marks the outer bound, so an end tag at or
        // above it stops the walk.
        int parserDepth = parser.getDepth();
        HashMap variables = new HashMap();
        FiveStringKey fiveStringKey = new FiveStringKey();
        // preTag starts as scene, so a leading level tag passes its check even if no scene tag was
        // seen.
        String preTag = "scene";
        while (true) {
            // 3 = END_TAG, 1 = END_DOCUMENT, 2 = START_TAG
            int token = parser.next();
            if ((token == 3) && (parser.getDepth() <= parserDepth)) {
                break;
            }
            if (token == 1) {
                break;
            }
            if (token != 2) {
                continue;
            }
            String curTag = parser.getName();
            switch (curTag) {
                case "target": {
                    // Tags are checked in flat document order, so a target must follow a level or
                    // the last parameter of a previous target.
                    if (!preTag.equals("level") && !preTag.equals("parameter")) {
                        throw new ParameterInvalidException("parser error, invalid structure");
                    }
                    String animName = getNameAttr(parser);
                    if (animName == null) {
                        throw new ParameterInvalidException("parser error, lack of target name attr");
                    }
                    fiveStringKey.third = animName;
                    break;
                }
                case "animator": {
                    if (!preTag.equals("target") && !preTag.equals("parameter")) {
                        throw new ParameterInvalidException("parser error, invalid structure");
                    }
                    String animName = getNameAttr(parser);
                    if (animName == null) {
                        throw new ParameterInvalidException("parser error, lack of animator name attr");
                    }
                    fiveStringKey.fourth = animName;
                    break;
                }
                case "level": {
                    if (!preTag.equals("scene") && !preTag.equals("parameter")) {
                        throw new ParameterInvalidException("parser error, invalid structure");
                    }
                    String animName = getNameAttr(parser);
                    if (animName == null) {
                        throw new ParameterInvalidException("parser error, lack of level name attr");
                    }
                    fiveStringKey.second = animName;
                    break;
                }
                case "scene":
                    // Scene tags have no order check and take the key's first part from the
                    // sceneName argument, not from an attribute.
                    fiveStringKey.first = sceneName;
                    break;
                case "parameter": {
                    if (!preTag.equals("animator") && !preTag.equals("parameter")) {
                        throw new ParameterInvalidException("parser error, invalid structure");
                    }
                    String animName = getNameAttr(parser);
                    String valAttr = parser.getAttributeValue(null, "val");
                    if (valAttr == null) {
                        Log.e("AnimSceneUtil", "parser incorrectly, the val attr doesn't exist in this tag " + parser.getName());
                    }
                    if ((animName == null) || (valAttr == null)) {
                        throw new ParameterInvalidException("parser error, lack of parameter name or value attr");
                    }

                    fiveStringKey.fifth = animName;

                    // Later tags mutate the working key, so each entry gets its own copy. Example:
                    // scene, level a, target b, animator c, then parameter d with val 1 stores
                    // (sceneName, a, b, c, d) mapped to 1.
                    FiveStringKey copiedKey = new FiveStringKey(0);
                    copiedKey.first = fiveStringKey.first;
                    copiedKey.second = fiveStringKey.second;
                    copiedKey.third = fiveStringKey.third;
                    copiedKey.fourth = fiveStringKey.fourth;
                    copiedKey.fifth = animName;

                    variables.put(copiedKey, valAttr);
                    break;
                }
                default:
                    throw new ParameterInvalidException("parser error, invalid tag");
            }
            preTag = curTag;
        }
        // The last start tag must be a parameter, so a scene whose final level, target or animator
        // has no parameters is rejected.
        if (!preTag.equals("parameter")) {
            throw new ParameterInvalidException("parser error, invalid structure");
        }

        return variables.isEmpty() ? null : variables;
        } finally {
            // This runs on every exit, including the exceptions thrown by the structure checks.
            parser.close();
        }
    }

    /**
     * Returns the name attribute, or null after logging the tag; the callers in parseScene turn
     * null into an exception.
     */
    public static String getNameAttr(XmlResourceParser aParser) {
        String str = aParser.getAttributeValue(null, "name");
        if (str == null) {
            Log.e("AnimSceneUtil", "parser incorrectly, the name attr doesn't exist in this tag " + aParser.getName());
        }
        return str;
    }
}
